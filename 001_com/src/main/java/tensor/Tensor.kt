package tensor

class Tensor(shape: IntArray) {
    var shape: IntArray = shape
        set(value) {
            field = value

            // Resize the backing storage, keeping as much of the old data as fits
            val newSize = value.product()
            val newData = FloatArray(newSize)
            // Copies only the first min(old, new) elements in flat order, so a 2x3 reshaped to 3x3
            // keeps the six old values at indices 0..5 and zero-fills the rest.
            data.copyInto(newData, 0, 0, minOf(size, newSize))

            data = newData
            // Size must be updated after the copy, because the copy bound reads the old size.
            size = newSize
        }

    var size: Int = shape.product()
        private set

    var data: FloatArray = FloatArray(size)
        private set

    val rank: Int
        get() = this.shape.size

    operator fun get(index: Int): Int = this.shape[index]

    companion object calculator {
        // Multiplies all dimensions together to get the total element count
        private fun IntArray.product(): Int {
            if (this.isEmpty())
                // A rank-zero shape is rejected rather than treated as one element.
                throw UnsupportedOperationException("Empty array can't be reduced.")

            var result = this[0]
            for (i in 1..this.indices.endInclusive) {
                result *= this[i]
            }
            return result
        }
    }
}
