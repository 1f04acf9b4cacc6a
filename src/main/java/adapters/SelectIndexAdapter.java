package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.activities.SelectIndexActivity;
import com.telbeza.lonestar.repository.models.HierarchicalList;

import java.util.ArrayList;

/**
 * Lists the indexes of the title by display name. A click goes to the listener, or, for the index
 * selection screen, back to that screen with the chosen display name.
 */
public class SelectIndexAdapter extends RecyclerView.Adapter<SelectIndexAdapter.ViewHolder> {

    public interface OnIndexClickListener {
        void onIndexClick(HierarchicalList list);
    }

    private final ArrayList<HierarchicalList> indexList;
    private final OnIndexClickListener listener;

    public SelectIndexAdapter(Context context, ArrayList<HierarchicalList> indexList, OnIndexClickListener listener) {
        this.indexList = indexList != null ? indexList : new ArrayList<HierarchicalList>();
        this.listener = listener;
    }

    public SelectIndexAdapter(Context context, final SelectIndexActivity activity, ArrayList<HierarchicalList> indexList) {
        this(context, indexList, new OnIndexClickListener() {
            @Override
            public void onIndexClick(HierarchicalList list) {
                activity.onIndexSelected(list.getDisplayName());
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final HierarchicalList list = indexList.get(position);
        holder.title.setText(list.getDisplayName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onIndexClick(list);
            }
        });
    }

    @Override
    public int getItemCount() {
        return indexList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txt_item);
        }
    }
}
