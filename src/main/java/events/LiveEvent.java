package events;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * A MutableLiveData of events: every observer handles each value once. An observer that starts
 * observing later (a recreated screen) is not handed the values set before it came.
 */
public class LiveEvent<T> extends MutableLiveData<T> {

	private int version;

	@Override
	public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
		super.observe(owner, new Observer<T>() {
			// Starts at the current version, so values set before observing are skipped.
			private int seenVersion = version;

			@Override
			public void onChanged(T value) {
				if (seenVersion != version) {
					seenVersion = version;
					observer.onChanged(value);
				}
			}
		});
	}

	@Override
	public void setValue(T value) {
		// Each set bumps the version, so every observer delivers a value once, even after a
		// lifecycle restart.
		version++;
		super.setValue(value);
	}
}
