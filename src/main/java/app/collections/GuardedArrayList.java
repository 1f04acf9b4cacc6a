/*
 * An ArrayList whose overridden add, addAll, clear, remove, removeAll, removeRange, retainAll and
 * set methods each call the subclass's checkMutable hook first and delegate to ArrayList only
 * after it returns, so a subclass can refuse these changes, for example by throwing, before the
 * list is touched.
 */
package app.collections;

import java.util.ArrayList;
import java.util.Collection;

public abstract class GuardedArrayList<E> extends ArrayList<E> {

	/**
	 * The capacity goes straight to ArrayList, so a negative value fails there; it sizes the
	 * storage only, and the list starts empty.
	 */
	public GuardedArrayList(int initialCapacity) {
		super(initialCapacity);
	}

	@Override
	public void add(int index, E element) {
		// The hook runs before delegation, so a bad index is reported only once checkMutable has
		// returned normally.
		checkMutable();
		super.add(index, element);
	}

	@Override
	public boolean add(E object) {
		checkMutable();
		return super.add(object);
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> collection) {
		checkMutable();
		return super.addAll(index, collection);
	}

	@Override
	public boolean addAll(Collection<? extends E> collection) {
		checkMutable();
		return super.addAll(collection);
	}

	// Invoked before each of the mutators overridden here.
	abstract public void checkMutable();

	@Override
	public void clear() {
		checkMutable();
		super.clear();
	}

	@Override
	public E remove(int index) {
		checkMutable();
		return super.remove(index);
	}

	@Override
	public boolean remove(Object object) {
		checkMutable();
		return super.remove(object);
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		checkMutable();
		return super.removeAll(collection);
	}

	@Override
	protected void removeRange(int fromIndex, int toIndex) {
		checkMutable();
		super.removeRange(fromIndex, toIndex);
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		checkMutable();
		return super.retainAll(collection);
	}

	@Override
	public E set(int index, E object) {
		// Set leaves the size unchanged but is still checked, so in-place replacement can be
		// refused too.
		checkMutable();
		return super.set(index, object);
	}

}
