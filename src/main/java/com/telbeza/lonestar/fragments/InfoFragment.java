package com.telbeza.lonestar.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.activities.BaseActivity;
import com.telbeza.lonestar.repository.models.Edition;

import binding.ProductInfoPopupBinding;
import data.DataManager;
import eula.BaseFragment;
import utils.PrefUtils;

/**
 * The title's information, opened by the home screen's info button: authors or editor, the app
 * version and the name of the edition on the device.
 */
public class InfoFragment extends BaseFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ProductInfoPopupBinding binding = ProductInfoPopupBinding.inflate(inflater);
        // The no-author check is a plain substring test, so a key that is part of any longer name
        // in the list also counts as listed.
        String editor = getString(R.string.editor);
        // Titles named in the no-author list show only the editor line.
        if (getString(R.string.product_list_no_author).contains(getString(R.string.product_key_name))) {
            binding.author.setText(editor);
        } else {
            binding.author.setText(getString(R.string.label_authors) + " " + editor);
        }
        try {
            String appVersion = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0).versionName;
            binding.version.setText(getString(R.string.shortName) + " " + String.format(getString(R.string.version), appVersion));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package isn't found, the version line keeps its layout text.
            e.printStackTrace();
        }
        if (BaseActivity.currentTitle != null && BaseActivity.currentTitle.getEditions() != null) {
            // The same edition choice as the home screen's product info.
            String editionId = DataManager.getInstance(getActivity()).isSample()
                    ? PrefUtils.getEditionId() : BaseActivity.currentTitle.getCurrentEdition();
            // The loop doesn't stop at a match. If several editions share the id, the last one's
            // name is shown. With no match, the name keeps its layout text.
            for (Edition edition : BaseActivity.currentTitle.getEditions()) {
                if (edition.getEditionId() != null && edition.getEditionId().equals(editionId)) {
                    binding.editionName.setText(edition.getLongDisplayName());
                }
            }
        }
        return binding.getRoot();
    }
}
