/*
 * An array-backed double-ended queue of non-null elements. head indexes the first element and tail
 * indexes the slot after the last one. Capacity stays a power of two, so index wraparound is a bit
 * mask. The array doubles as soon as an insert makes head meet tail, so a full array is never left
 * in place. Empty slots hold null, and the poll methods use that null to detect an empty deque.
 */
package net.belderix;

public class CircularDeque<E> {
    public static final int MIN_CAPACITY = 8;
    public transient int head;
    public transient int tail;
    public transient E[] elements;


    public CircularDeque() {
       this.elements = (E[]) new Object[16];
    }


    public void addFirst(E e) {
        if (e == null) {
            throw new NullPointerException("e == null");
        }
        // Decrements head with wraparound; for example, head 0 in a 16-slot array becomes 15.
        elements[head = (head - 1) & (elements.length - 1)] = e;
        if (head == tail) {
            grow();
        }
    }


    public void addLast(E e) {
        if (e == null) {
            throw new NullPointerException("e == null");
        }
        elements[tail] = e;
        if ((tail = (tail + 1) & (elements.length - 1)) == head) {
            grow();
        }
    }


    /**
     * Both add methods call this once head equals tail, which means every slot is full. It copies
     * the run from head to the array end first and then the run from 0 up to head, so the elements
     * land in order at the start of an array twice the size. With capacity 16 and head 5, slots
     * 5..15 move to 0..10 and slots 0..4 move to 11..15, and tail becomes 16.
     */
    public final void grow() {
        int s = head;
        Object[] a = elements;
        int capacity = a.length;

        int r = capacity - s;
        int newCapacity = capacity << 1;
        // Doubling past the int range yields a negative value.
        if (newCapacity < 0) {
            throw new IllegalStateException("Sorry, deque too big");
        }

        Object[] newArray = new Object[newCapacity];
        System.arraycopy(a, s, newArray, 0, r);
        System.arraycopy(elements, 0, newArray, r, s);
        this.elements = (E[]) newArray;
        this.head = 0;
        this.tail = capacity;
    }

    public E pollFirst() {
        int h = head;
        E result = elements[h];
        // Element is null if deque empty
        if (result == null) {
            return null;
        }
        elements[h] = null;     // Must null out slot
        head = (h + 1) & (elements.length - 1);
        return result;
    }


    public E pollLast() {
        int t = (tail - 1) & (elements.length - 1);
        E result = elements[t];
        if (result == null) {
            return null;
        }
        elements[t] = null;
        tail = t;
        return result;
    }
    public CircularDeque(int numElements) {
        allocateElements(numElements);
    }


    public final void allocateElements(int numElements) {
        int initialCapacity = MIN_CAPACITY;
        // Find the best power of two to hold elements.
        if (numElements >= initialCapacity) {
            initialCapacity = numElements;
            // These shifts copy the highest set bit into every lower bit, and the increment then
            // gives the next power of two strictly above numElements: 10 becomes 15 and then 16,
            // and 8 also ends at 16.
            initialCapacity |= (initialCapacity >>>  1);
            initialCapacity |= (initialCapacity >>>  2);
            initialCapacity |= (initialCapacity >>>  4);
            initialCapacity |= (initialCapacity >>>  8);
            initialCapacity |= (initialCapacity >>> 16);
            initialCapacity++;

            if (initialCapacity < 0)   // Too many elements, must back off
                initialCapacity >>>= 1;
        }
        elements = (E[]) new Object[initialCapacity];
    }

    // Inserts at the tail
    public boolean offer(E object) {
        return offerLast(object);
    }

    /**
     * Unlike offer, this inserts at the head, so add paired with poll behaves like a stack.
     */
    public boolean add(E object) {
        addFirst(object);
        return true;
    }

    public boolean offerLast(E e) {
        addLast(e);
        return true;
    }

    public E poll(){
        return  pollFirst();
    }

    public int size() {
        // Masking turns a negative difference into the wrapped count: with 16 slots, head 14 and
        // tail 3 give (3-14)&15 = 5.
        return ((tail - head) & (elements.length - 1));
    }

}
