/*
 * Ring buffer of the last buffer.length values (at least 1) whose running sum lets add() return
 * the current mean in constant time; with size 2, adding 4, 6 and 8 returns 4, 5 and 7.
 */
package heartrate;

public final class MovingAverage {
    public final double[] buffer;
    public int head;
    public int count;
    public double sum;

    public MovingAverage(final int size) {
        this.buffer = new double[Math.max(1, size)];
    }

    public final double add(final double value) {
        if (this.count == this.buffer.length) {
            this.sum -= this.buffer[this.head];
        }
        else {
            ++this.count;
        }
        this.buffer[this.head] = value;
        this.sum += value;
        this.head = (this.head + 1) % this.buffer.length;
        return this.sum / this.count;
    }
}
