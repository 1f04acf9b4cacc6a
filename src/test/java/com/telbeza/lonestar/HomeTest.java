/*
 * Robolectric tests that drive the home screen and the screens it opens over the sample edition
 * that TestSupport.home sets up. Each test starts from home, clicks views, takes the intent the
 * screen started and builds that activity itself with start, then checks visible state, toasts,
 * the URL a WebView last loaded, or what ItemStore holds. The helpers find a list row by its
 * txt_item text after forcing a fixed layout, flatten an expandable index into indented titles,
 * click a top-level index entry, and search a dialog's views for its text field. Because
 * activities are only built from intents taken from getNextStartedActivity, the order of clicks
 * and starts in a test decides which screen each check reads.
 */
package com.telbeza.lonestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.telbeza.lonestar.TestSupport.home;
import static com.telbeza.lonestar.TestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.activities.HomeActivity;
import com.telbeza.lonestar.activities.PurchaseActivity;
import com.telbeza.lonestar.activities.SelectIndexActivity;
import com.telbeza.lonestar.activities.SplitScreenActivity;
import com.telbeza.lonestar.activities.WebViewActivity;
import com.telbeza.lonestar.fragments.FavouritesNotesFragment;
import com.telbeza.lonestar.fragments.InfoFragment;
import com.telbeza.lonestar.fragments.TopicFragment;
import com.telbeza.lonestar.repository.models.HierarchicalList;
import com.telbeza.lonestar.repository.models.Item;
import com.telbeza.lonestar.repository.models.Topic;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import util.ItemStore;

/** Jobs 9, 11-16: the home screen with the downloaded sample edition, its indexes, search, topics, history, favourites, info and web pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The application used for strings, granted permissions, popup windows and ItemStore lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The row of a list (index list, favourites) showing text. */
    static View row(RecyclerView list, String text) {
        // RecyclerView creates its child rows only during layout, so this measure and layout pass
        // is needed before any child exists; only rows that fit in the 800 px height can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row must contain a TextView with id txt_item; a row without one makes this line
            // throw NullPointerException.
            if (text.equals(((TextView) list.getChildAt(i).findViewById(R.id.txt_item)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void click(Activity activity, int id) {
        // Clicks are followed by idle(100), as every UI step here is, before any result is
        // checked.
        activity.findViewById(id).performClick();
        idle(100);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Checks the target class first, so a wrong navigation fails here with a clear message
        // instead of a later cast error.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its views and lists exist
        // when the test reads them.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(100);
        return activity;
    }

    /** The index the home screen's list opens. */
    private static SplitScreenActivity index(HomeActivity home, String name) {
        row(home.findViewById(R.id.indices_list), name).performClick();
        // Clicking the row makes home start SplitScreenActivity; that intent is taken and built
        // into a live screen.
        return start(SplitScreenActivity.class, shadowOf(home).getNextStartedActivity());
    }

    private static List<String> entries(SplitScreenActivity screen) {
        // Groups are listed in order, each followed by all its children indented two spaces, e.g.
        // "Chapter 1: Fundamentals" then "  Terms and Definitions", so an expected list shows the
        // tree's shape.
        ExpandableListAdapter adapter = ((ExpandableListView) screen.findViewById(R.id.list_hierarchical)).getExpandableListAdapter();
        List<String> titles = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            titles.add(((Topic) adapter.getGroup(g)).getTopicTitle());
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Children are read from the adapter whether or not their group is expanded, so
                // the result shows the whole filtered tree.
                titles.add("  " + ((Topic) adapter.getChild(g, c)).getTopicTitle());
            }
        }
        return titles;
    }

    /** Clicks the index entry (a top-level one) and returns the topic shown beside the list. */
    private static TopicFragment entry(SplitScreenActivity screen, String title) {
        ExpandableListView list = screen.findViewById(R.id.list_hierarchical);
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            if (title.equals(((Topic) list.getExpandableListAdapter().getGroup(g)).getTopicTitle())) {
                // performItemClick needs a flat position: the group is packed with
                // getPackedPositionForGroup and mapped to its visible row by getFlatListPosition,
                // which depends on which groups above are expanded.
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0);
                idle(100);
                // Looked up by tag after the click, so when the click shows no new topic this can
                // return an earlier topic fragment or null.
                return (TopicFragment) screen.getSupportFragmentManager().findFragmentByTag("TopicFragment");
            }
        }
        throw new AssertionError("no entry " + title);
    }

    /** The text field in a view (a dialog's window). */
    private static EditText input(View view) {
        // Depth first: a view's children are searched before the view itself, and the first
        // EditText found in child order wins; null when there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof EditText ? (EditText) view : null;
    }

    private static String url(Fragment topic) {
        // Reads the URL the shadow WebView last loaded, so the checks compare URL endings rather
        // than rendered content.
        return shadowOf((WebView) topic.getView().findViewById(R.id.topicView)).getLastLoadedUrl();
    }

    private static Fragment shown(Activity activity) {
        // Assumes the activity is a HomeActivity; any other activity makes the cast fail.
        return ((HomeActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static int coverWidth(Activity home) {
        // Needs the logo drawable to be a BitmapDrawable; the pixel width tells which image is
        // shown.
        return ((BitmapDrawable) ((ImageView) home.findViewById(R.id.img_title_logo)).getDrawable()).getBitmap().getWidth();
    }

    // The home screen shows the title, its cover and indexes; the toolbar buttons and the cover work.
    @Test
    public void homeShowsTitleCoverIndexesAndButtons() throws Exception {
        HomeActivity home = home();
        assertEquals("Lonestar Reference", ((TextView) home.findViewById(R.id.txt_app_name)).getText().toString());
        // The edition's cover.png (96 px), not the 128 px logo, also on a home screen opened with the content already there.
        assertEquals(96, coverWidth(home));
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(100);
        assertEquals(96, coverWidth(again));
        // Checked on the second screen so that the path with content already present also sets the
        // index label.
        assertEquals(app.getString(R.string.label_indexes), ((TextView) again.findViewById(R.id.indiceslistlabel)).getText().toString());
        RecyclerView indexes = home.findViewById(R.id.indices_list);
        assertNotNull(row(indexes, "Main Index"));
        assertNotNull(row(indexes, "Contents"));

        // The galaxy button opens its menu and shows a toast; the fab then hides the menu again.
        click(home, R.id.galaxy);
        assertEquals(View.VISIBLE, home.findViewById(R.id.galaxy_menu_layout).getVisibility());
        assertEquals(app.getString(R.string.msg_open_galaxy_apps), ShadowToast.getTextOfLatestToast());
        click(home, R.id.galaxy_fab);
        assertEquals(View.GONE, home.findViewById(R.id.galaxy_menu_layout).getVisibility());

        click(home, R.id.img_cart);
        Intent purchase = shadowOf(home).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        // The default passed is true, so this passes only if the extra is present and false.
        assertFalse(purchase.getBooleanExtra("show_carousel", true));

        click(home, R.id.navigation_forward);
        // navigation_forward opens the settings drawer.
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(home.findViewById(R.id.settings_drawer_layout)));

        click(home, R.id.img_title_logo);
        Intent toc = shadowOf(home).getNextStartedActivity();
        // Tapping the cover starts a screen whose HIERARCHICAL_LIST extra is the Contents list.
        assertEquals("Contents", ((HierarchicalList) toc.getParcelableExtra("HIERARCHICAL_LIST")).getDisplayName());
    }

    // An index from the home list or from Select Index lists its entries; an entry opens its topic.
    @Test
    public void indexListsEntriesAndOpensTopics() throws Exception {
        HomeActivity home = home();
        SplitScreenActivity mainIndex = index(home, "Main Index");
        // The Main Index is flat: five entries with no indented children.
        assertEquals(List.of("Cases, everyday", "Cases, special", "Definitions", "Principles", "Terms"), entries(mainIndex));
        TopicFragment topic = entry(mainIndex, "Terms");
        // Terms and Definitions share t_1_1.html but open it at different anchors.
        assertTrue(url(topic), url(topic).endsWith("/content/topics/t_1_1.html#terms"));
        // The return value is ignored; only the toast shows that the topic is missing from the
        // sample.
        entry(mainIndex, "Principles"); // a full-edition topic: not in the sample
        assertEquals(app.getString(R.string.message_topic_not_available), ShadowToast.getTextOfLatestToast());

        // The settings drawer's "Select Index".
        ((NavigationView) home.findViewById(R.id.settings_drawer_layout)).getMenu().performIdentifierAction(5, 0);
        idle(100);
        Intent select = shadowOf(home).getNextStartedActivity();
        SelectIndexActivity selectIndex = start(SelectIndexActivity.class, select);
        row(selectIndex.findViewById(R.id.indexList_recycler_view), "Contents").performClick();
        // Picking a row finishes Select Index with a result, which Robolectric does not pass to
        // home by itself, so receiveResult delivers it next.
        assertTrue(selectIndex.isFinishing());
        shadowOf(home).receiveResult(select, shadowOf(selectIndex).getResultCode(), shadowOf(selectIndex).getResultIntent());
        idle(100);
        SplitScreenActivity contents = start(SplitScreenActivity.class, shadowOf(home).getNextStartedActivity());
        // The chosen Contents index is hierarchical and its first group is Introduction.
        assertEquals("Introduction", entries(contents).get(0));
    }

    // The search button opens the Main Index with its search, whose text filters the entries.
    @Test
    public void searchFiltersTheIndex() throws Exception {
        HomeActivity home = home();
        click(home, R.id.search);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The default is false, so this passes only if the search button set SHOW_SEARCH.
        assertTrue(intent.getBooleanExtra("SHOW_SEARCH", false));
        SplitScreenActivity search = start(SplitScreenActivity.class, intent);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_frame).getVisibility());
        EditText text = search.findViewById(R.id.search_text);
        // No idle follows setText, so the filter is expected to apply at once when the text
        // changes.
        text.setText("term");
        assertEquals(List.of("Terms"), entries(search));
        text.setText("zzz");
        assertEquals(List.of(), entries(search));
        // When nothing matches, the list is empty and the empty view shows instead.
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_empty_view).getVisibility());
        search.findViewById(R.id.search_close).performClick();
        // Closing the search restores all five Main Index entries and hides the search frame.
        assertEquals(5, entries(search).size());
        assertEquals(View.GONE, search.findViewById(R.id.search_frame).getVisibility());

        // In a tree, an entry that does not match keeps only its matching sub-entries.
        SplitScreenActivity contents = index(home, "Contents");
        ((EditText) contents.findViewById(R.id.search_text)).setText("defin");
        // The chapter does not contain "defin" but stays as the parent of its matching child; the
        // lowercase query matching "Definitions" shows that matching ignores case.
        assertEquals(List.of("Chapter 1: Fundamentals", "  Terms and Definitions"), entries(contents));
    }

    // A topic shows at its anchor; font size, search in the topic, text note, audio note and favourite.
    @Test
    public void topicToolsChangeTheTopicAndSaveNotes() throws Exception {
        // Opens home, then the Main Index, then clicks its Definitions entry.
        TopicFragment topic = entry(index(home(), "Main Index"), "Definitions");
        assertTrue(url(topic), url(topic).endsWith("/content/topics/t_1_1.html#definitions"));
        View page = topic.getView();
        WebView web = page.findViewById(R.id.topicView);
        // Opens the elastic menu before its icons are clicked.
        page.findViewById(R.id.elasticMenuLauncher).performClick();
        page.findViewById(R.id.fontPlusMenuIcon).performClick();
        // Text zoom moves in steps of 10 from 100: one plus gives 110, then two minus give 90.
        assertEquals(110, web.getSettings().getTextZoom());
        page.findViewById(R.id.fontMinusMenuIcon).performClick();
        page.findViewById(R.id.fontMinusMenuIcon).performClick();
        assertEquals(90, web.getSettings().getTextZoom());

        page.findViewById(R.id.searchMenuIcon).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.searchView).getVisibility());
        page.findViewById(R.id.btn_cancel_search).performClick();
        // Cancel hides the in-topic search view it opened.
        assertEquals(View.GONE, page.findViewById(R.id.searchView).getVisibility());

        page.findViewById(R.id.notesMenuIcon).performClick();
        idle(100);
        // The note dialog is the latest dialog; input finds its text field through the decor view.
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        input(note.getWindow().getDecorView()).setText("See also Terms");
        note.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        // The saved note is read back as ItemStore's first note.
        assertEquals("See also Terms", ItemStore.getNotes(app, null).get(0).Text);

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        page.findViewById(R.id.voiceNotesMenuIcon).performClick();
        idle(100);
        Dialog audio = ShadowDialog.getLatestDialog();
        // Two clicks on record come before save, which closes the dialog with a toast and stores
        // an audio note aimed at the topic's page id t_1_1.
        audio.findViewById(R.id.btn_record).performClick();
        idle(100);
        audio.findViewById(R.id.btn_record).performClick();
        audio.findViewById(R.id.btn_save).performClick();
        idle(100);
        assertEquals("Audio Note saved", ShadowToast.getTextOfLatestToast());
        assertFalse(audio.isShowing());
        assertEquals("t_1_1", ItemStore.getAudioNotes(app, null).get(0).TargetId);

        ((androidx.appcompat.widget.Toolbar) page.findViewById(R.id.topic_toolbar)).getMenu().performIdentifierAction(0, 0);
        // Toolbar menu item 0 adds the shown topic to favourites under its title.
        assertEquals("Added to Favourites", ShadowToast.getTextOfLatestToast());
        assertEquals("Definitions", ItemStore.getFavourites(app).get(0).Title);
    }

    // The history card lists the topics viewed, newest first, and opens one.
    @Test
    public void historyListsViewedTopicsAndOpensOne() throws Exception {
        HomeActivity home = home();
        click(home, R.id.history_card);
        // With no topic viewed yet, the history card only shows a toast.
        assertEquals(app.getString(R.string.message_no_history), ShadowToast.getTextOfLatestToast());
        SplitScreenActivity contents = index(home, "Contents");
        entry(contents, "Introduction");
        // Two topics viewed in this order; the history below lists the later one first.
        entry(contents, "How to Use This Title");
        click(home, R.id.history_card);
        // The history appears in a popup window, reached through the latest popup the shadow
        // application recorded.
        ListView history = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.history_list);
        assertEquals("How to Use This Title", history.getAdapter().getItem(0));
        assertEquals("Introduction", history.getAdapter().getItem(1));
        // Position 1 is Introduction; clicking it shows that topic in home's fragment container.
        history.performItemClick(null, 1, 1);
        idle(100);
        assertTrue(url(shown(home)).endsWith("/content/topics/t_intro.html"));
    }

    // The favourites/notes card lists favourites, notes and audio notes by tab; an item opens its topic.
    @Test
    public void favouritesAndNotesByTab() throws Exception {
        HomeActivity home = home();
        // Items are put into ItemStore directly before the card is opened, so each tab has known
        // contents.
        Item favourite = new Item();
        favourite.TargetId = "t_1_1";
        favourite.Title = "Terms";
        ItemStore.addFavourite(app, favourite);
        Item note = new Item();
        note.TargetId = "t_intro";
        note.Title = "Introduction";
        note.Text = "Read first";
        ItemStore.saveNote(app, note);
        click(home, R.id.favourites_notes_card);
        FavouritesNotesFragment lists = (FavouritesNotesFragment) shown(home);
        RecyclerView list = lists.getView().findViewById(R.id.favourites_notes_list);
        // The favourites tab is shown first and lists the favourite stored above.
        assertNotNull(row(list, "Terms"));
        BottomNavigationView tabs = lists.getView().findViewById(R.id.bottom_navigation);
        // Switching tabs refills the same RecyclerView; the audio-notes tab is empty and shows its
        // empty message.
        tabs.setSelectedItemId(R.id.navigation_audio_notes);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("No Audio Notes added to any Topic.", ((TextView) lists.getView().findViewById(R.id.no_topics_to_display)).getText().toString());
        tabs.setSelectedItemId(R.id.navigation_notes);
        // Clicking a note opens its topic and a dialog holding the note's text.
        row(list, "Introduction").performClick();
        idle(100);
        assertTrue(url(shown(home)).endsWith("/content/topics/t_intro.html"));
        assertEquals("Read first", input(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getText().toString());
    }

    // The info button shows the title's information; the news card and openWebView show web pages.
    @Test
    public void infoAndWebPages() throws Exception {
        HomeActivity home = home();
        // toolbar_btn_close opens the info fragment in home's fragment container.
        click(home, R.id.toolbar_btn_close);
        InfoFragment info = (InfoFragment) shown(home);
        assertEquals("Authors: Lonestar Editorial Board", ((TextView) info.getView().findViewById(R.id.author)).getText().toString());

        // Popping the back stack returns to home before the next click.
        home.getSupportFragmentManager().popBackStackImmediate();
        click(home, R.id.cardView);
        WebViewActivity news = start(WebViewActivity.class, shadowOf(home).getNextStartedActivity());
        // The news card opens a page on the news host with the footer toolbar shown and the close
        // button gone.
        assertTrue(shadowOf((WebView) news.findViewById(R.id.webView)).getLastLoadedUrl().startsWith("https://news.example/"));
        assertEquals(View.VISIBLE, news.findViewById(R.id.webview_footer_toolbar).getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.btn_close).getVisibility());

        // This call's arguments give the other layout: footer hidden, and clicking close finishes
        // the page.
        home.openWebView("https://cdn.example/license_agreement/license_agreement.htm", true, false);
        WebViewActivity page = start(WebViewActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals(View.GONE, page.findViewById(R.id.webview_footer_toolbar).getVisibility());
        click(page, R.id.btn_close);
        assertTrue(page.isFinishing());
    }
}
