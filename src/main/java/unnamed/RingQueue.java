/*
 * Fixed-capacity circular queue of non-null objects. offer writes at tail, and when the queue is
 * full it overwrites the oldest entry and moves head along. poll takes from head, and
 * remove(Object) deletes the first equal entry by shifting later entries back one slot. head marks
 * the oldest slot and tail the next write slot; they coincide both when empty and when full, so
 * count tells the two apart.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Queue;

public class RingQueue implements Queue {
    private Object[] buffer;
    private int capacity;
    private int count;
    private int head;
    private int tail;

    public RingQueue(int capacity) {
        if (capacity < 1) throw new IllegalArgumentException();
        buffer = new Object[capacity];
        this.capacity = capacity;
        count = 0;
        head = 0;
        tail = head;
    }

    /**
     * Steps one slot forward and wraps at the end. The index must already lie in 0..capacity-1.
     */
    private int advance(int index) {
        int result = index + 1;
        if (result >= capacity) {
            result -= capacity;
        }
        return result;
    }

    private int retreat(int index) {
        int result = index - 1;
        if (result < 0) {
            result += capacity;
        }
        return result;
    }

    @Override
    public boolean add(Object o) {
        return false;
    }

    @Override
    public Object remove() {
        return null;
    }

    @Override
    public Object element() {
        return null;
    }

    @Override
    public int size() {
        return count;
    }

    @Override
    public boolean addAll(Collection collection) {
        return false;
    }

    @Override
    public boolean contains(Object o) {
        return false;
    }

    @Override
    public boolean containsAll(Collection collection) {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return count == 0;
    }

    @Override
    public Iterator iterator() {
        return null;
    }

    @Override
    public boolean removeAll(Collection collection) {
        return false;
    }

    @Override
    public boolean offer(Object o) {
        // Nulls are refused, so a null from poll always means the queue is empty.
        if (o == null) return false;
        buffer[tail] = o;
        // When full, the write above replaced the oldest item, so head moves on. For example,
        // capacity 3 holding A, B, C then offering D leaves B, C, D, and poll returns B.
        if (count == capacity) {
            head = advance(head);
            tail = head;
        } else {
            count++;
            tail = advance(tail);
        }
        return true;
    }

    @Override
    public Object poll() {
        Object value = null;
        if (count > 0) {
            value = buffer[head];
            // Clearing the slot drops the queue's reference to the polled object.
            buffer[head] = null;
            head = advance(head);
            count--;
        }
        return value;
    }

    @Override
    public Object peek() {
        return null;
    }

    @Override
    public boolean remove(Object o) {
        boolean result = false;
        if (o != null && count != 0) {
            Object[] b = buffer;
            int c = capacity;
            Object e;
            for (int i = 0, idx = head; i < count; i++) {
                e = b[idx];
                if (o.equals(e)) {
                    // Contiguous case: the items after idx, up to tail, shift left by one.
                    if (head < tail) {
                        System.arraycopy(b, idx + 1, b, idx, tail - 1 - idx);
                    } else {
                        // Wrapped or full case with the match in the upper run: shift the rest of
                        // that run left, move slot 0 into the last slot, then shift the lower run
                        // left. For example, capacity 4 with head 2, tail 1 and items at 2, 3, 0:
                        // removing slot 2 moves 3 to 2 and 0 to 3, and tail becomes 0.
                        if (idx >= head) {
                            c--;
                            int length = c - idx;
                            if (length > 0) {
                                System.arraycopy(b, idx + 1, b, idx, length);
                            }
                            if (tail > 0) {
                                buffer[c] = buffer[0];
                                if (tail > 1) {
                                    System.arraycopy(b, 1, b, 0, tail - 1);
                                }
                            }
                        } else {
                            // The match lies in the run that starts at slot 0, so only the items
                            // between it and tail shift.
                            int length = tail - 1 - idx;
                            if (length > 0) {
                                System.arraycopy(b, idx + 1, b, idx, length);
                            }
                        }
                    }
                    // Every branch leaves the freed slot just before tail, so tail steps back and
                    // that slot is cleared.
                    tail = retreat(tail);
                    buffer[tail] = null;
                    count--;
                    result = true;
                    break;
                }
                idx = advance(idx);
            }
        }
        return result;
    }

    @Override
    public boolean retainAll(Collection collection) {
        return false;
    }

    @Override
    public void clear() {
        while (count > 0) {
            buffer[head] = null;
            head = advance(head);
            count--;
        }
    }

    @Override
    public Object[] toArray() {
        return null;
    }

    @Override
    public Object[] toArray(Object[] objects) {
        return null;
    }
}
