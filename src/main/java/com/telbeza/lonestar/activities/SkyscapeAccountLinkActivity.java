/*
 * When PrefUtils reports a linked account, this screen reads the stored user id, clears the linked
 * flag, and returns result code 1 with action "unlink" and the "user_id". Otherwise the layout
 * stays showing.
 */
package com.telbeza.lonestar.activities;

import android.content.Intent;
import android.os.Bundle;

import app.binding.SkyscapeActLinkBinding;

import utils.PrefUtils;

public class SkyscapeAccountLinkActivity extends BaseActivity {

	private SkyscapeActLinkBinding binding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding  = SkyscapeActLinkBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		if (PrefUtils.isAccountLinked()) {
			// The id is read before the flag is cleared, so the result still carries the id for
			// the caller.
			String userId = PrefUtils.getUserId();
			PrefUtils.setAccountLinked(false);
			Intent intent = new Intent();
			intent.putExtra("account_link_action", "unlink");
			intent.putExtra("user_id", userId);
			setResult(1, intent);
			finish();
		}
	}
}
