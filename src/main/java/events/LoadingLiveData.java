package events;

/**
 * Whether a request the screen waits on is running. Starts as not loading; each change is
 * handled once (observeEvent) and not replayed to a re-attached observer.
 */
public class LoadingLiveData extends SingleLiveEvent<Boolean> {

	public LoadingLiveData() {
		// The initial FALSE leaves the pending flag clear, so observers never receive it.
		super(Boolean.FALSE);
	}
}
