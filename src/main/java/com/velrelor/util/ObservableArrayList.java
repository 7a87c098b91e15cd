/*
 * Subclasses ArrayList so that each overridden mutator first runs the inherited change and then
 * calls every registered ListListener with what changed, in the order the listeners were added.
 * Listeners see the list already updated and receive this list as source. There is no way to
 * remove a listener, and one added twice is called twice.
 */
package com.velrelor.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An {@link ArrayList} that tells its listeners about every change.
 */
public class ObservableArrayList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 3187392437528349851L;

	/**
	 * Receives the changes of an {@link ObservableArrayList}, one callback per kind of change.
	 */
	public interface ListListener<T> {
		/** An element was replaced. */
		void onChange(Collection<T> source, int startIndex, T newValue, T oldValue);

		/** An element was inserted at an index. */
		void onInsert(Collection<T> source, int startIndex, T item);

		/** Elements were inserted at an index. */
		void onInsertAll(Collection<T> source, int startIndex, Collection<? extends T> collection);

		/** An element was appended. */
		void onAdd(Collection<T> source, T item);

		/** Elements were appended. */
		void onAddAll(Collection<T> source, Collection<? extends T> collection);

		/** The list was cleared. */
		void onClear();

		/** An element was removed. */
		void onRemove(Collection<T> source, T item);

		/** Elements were removed. */
		void onRemoveAll(Collection<T> source, Collection<?> collection);
	}

	private final ArrayList<ListListener<T>> mListeners = new ArrayList<ListListener<T>>();

	/** Adds a listener that is told about every later change. */
	public void addListener(ListListener<T> listener) {
		mListeners.add(listener);
	}

	@Override
	public T set(int index, T element) {
		// set returns the replaced element, which listeners receive as oldValue once the new one
		// is in place.
		final T old = super.set(index, element);
		for (ListListener<T> listener : mListeners) {
			listener.onChange(this, index, element, old);
		}
		return old;
	}

	@Override
	public void add(int index, T element) {
		super.add(index, element);
		for (ListListener<T> listener : mListeners) {
			listener.onInsert(this, index, element);
		}
	}

	@Override
	public boolean addAll(int index, Collection<? extends T> collection) {
		// Listeners are called even when the collection was empty and nothing changed; the same
		// holds for addAll and removeAll below.
		final boolean changed = super.addAll(index, collection);
		for (ListListener<T> listener : mListeners) {
			listener.onInsertAll(this, index, collection);
		}
		return changed;
	}

	@Override
	public boolean add(T element) {
		final boolean changed = super.add(element);
		for (ListListener<T> listener : mListeners) {
			listener.onAdd(this, element);
		}
		return changed;
	}

	@Override
	public boolean addAll(Collection<? extends T> collection) {
		final boolean changed = super.addAll(collection);
		for (ListListener<T> listener : mListeners) {
			listener.onAddAll(this, collection);
		}
		return changed;
	}

	@Override
	public void clear() {
		super.clear();
		for (ListListener<T> listener : mListeners) {
			listener.onClear();
		}
	}

	@Override
	public T remove(int index) {
		// remove(int) either removes or throws, so listeners are told unconditionally, with the
		// element taken out.
		final T item = super.remove(index);
		for (ListListener<T> listener : mListeners) {
			listener.onRemove(this, item);
		}
		return item;
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean remove(Object item) {
		final boolean changed = super.remove(item);
		// Unlike removeAll, remove(Object) tells listeners only when an equal element was found;
		// the cast is unchecked because the argument is any Object that equalled a stored T.
		if (changed) {
			for (ListListener<T> listener : mListeners) {
				listener.onRemove(this, (T) item);
			}
		}
		return changed;
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		// Listeners get the argument collection, not the elements actually removed, and are called
		// even when none matched.
		final boolean changed = super.removeAll(collection);
		for (ListListener<T> listener : mListeners) {
			listener.onRemoveAll(this, collection);
		}
		return changed;
	}
}
