/*
 * Copies a collection's elements into an array whose starting size comes from the collection's
 * reported size, while the element count follows what the iterator actually yields. If the
 * iterator yields more elements, the array grows by about half each time it fills. If it yields
 * fewer, the first form trims the result, and the second form either trims it or, in the caller's
 * own array, writes a null after the last element.
 */
package util

object ArrayCollections {

    private val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)

    @JvmStatic
    fun toArray(collection: Collection<*>): Array<Any?> {
        val size = collection.size
        if (size == 0) {
            // An empty collection gets the shared empty array.
            return EMPTY_ARRAY
        }
        val iterator = collection.iterator()
        if (!iterator.hasNext()) {
            return EMPTY_ARRAY
        }
        var os = arrayOfNulls<Any?>(size)
        var i = 0
        while (true) {
            os[i++] = iterator.next()
            if (i >= os.size) {
                if (!iterator.hasNext()) {
                    return os
                }
                // grow by roughly half, capped just below the maximum array size
                var newSize = (i * 3 + 1) ushr 1
                // ushr reads the product as unsigned, so for i = 10 the new size is 31 ushr 1 =
                // 15; newSize falls to i or below only once i * 3 + 1 wraps past 32 bits.
                if (newSize <= i) {
                    if (i >= Int.MAX_VALUE - 2) {
                        throw OutOfMemoryError()
                    }
                    newSize = Int.MAX_VALUE - 2
                }
                os = os.copyOf(newSize)
                continue
            }
            if (!iterator.hasNext()) {
                // The iterator yielded fewer elements than size, so the array is cut to the count.
                return os.copyOf(i)
            }
        }
    }

    @JvmStatic
    fun toArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
        if (array == null) {
            throw NullPointerException()
        }
        val size = collection.size
        if (size == 0) {
            // For an empty collection, a null at index 0 marks the end in the caller's array.
            if (array.isNotEmpty()) {
                array[0] = null
            }
            return array
        }
        val iterator = collection.iterator()
        if (!iterator.hasNext()) {
            if (array.isNotEmpty()) {
                array[0] = null
            }
            return array
        }
        @Suppress("UNCHECKED_CAST")
        var os: Array<Any?> = if (size <= array.size) array
        else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
        var i = 0
        while (true) {
            os[i++] = iterator.next()
            if (i >= os.size) {
                if (!iterator.hasNext()) {
                    return os
                }
                // grow by roughly half, capped just below the maximum array size
                var newSize = (i * 3 + 1) ushr 1
                if (newSize <= i) {
                    if (i >= Int.MAX_VALUE - 2) {
                        throw OutOfMemoryError()
                    }
                    newSize = Int.MAX_VALUE - 2
                }
                os = os.copyOf(newSize)
                continue
            }
            if (!iterator.hasNext()) {
                // In the caller's array, a null after the last element marks where the elements
                // end, while a grown or new array is trimmed instead.
                if (os === array) {
                    array[i] = null
                    return array
                }
                return os.copyOf(i)
            }
        }
    }

}
