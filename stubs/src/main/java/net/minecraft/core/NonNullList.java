// Stand-in for Minecraft 1.20.1: a fixed-size list that never holds null.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> items;
    private final E fill;

    private NonNullList(List<E> items, E fill) {
        this.items = items;
        this.fill = fill;
    }

    public static <E> NonNullList<E> m_122780_(int size, E fill) {
        return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, fill)), fill);
    }

    public E get(int i) { return items.get(i); }
    /**
     * A null becomes the fill value here, where the game rejects null with an exception.
     */
    public E set(int i, E e) { return items.set(i, e == null ? fill : e); }
    public int size() { return items.size(); }
    public void clear() { Collections.fill(items, fill); }
}
