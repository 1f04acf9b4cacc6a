package events;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A one-shot event: each value that is set is handled once, by one observer. A value set while
 * nobody observes waits for the first observer; a re-attached observer does not get it again.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

	/** Receives each event value once. */
	public interface EventObserver<T> {
		void onEvent(T value);
	}

	/**
	 * Shared by all observers: the first to take a value clears it, so the others miss it.
	 */
	private final AtomicBoolean pending = new AtomicBoolean(false);

	public SingleLiveEvent() {
	}

	public SingleLiveEvent(T value) {
		// An initial value leaves the flag clear, so it is never delivered.
		super(value);
	}

	@Override
	public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
		super.observe(owner, new Observer<T>() {
			@Override
			public void onChanged(T value) {
				// LiveData re-sends the last value when an observer becomes active; the cleared
				// flag stops that repeat.
				if (pending.compareAndSet(true, false)) {
					observer.onChanged(value);
				}
			}
		});
	}

	public void observeEvent(LifecycleOwner owner, final EventObserver<T> observer) {
		observe(owner, new Observer<T>() {
			@Override
			public void onChanged(T value) {
				observer.onEvent(value);
			}
		});
	}

	@Override
	public void setValue(T value) {
		pending.set(true);
		super.setValue(value);
	}
}
