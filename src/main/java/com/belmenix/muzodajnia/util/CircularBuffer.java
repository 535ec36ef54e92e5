/*
 * Fixed-capacity ring buffer that keeps the most recent elements: once it is full, each insert
 * overwrites the oldest element and advances front. All methods are synchronized on the buffer.
 */
package com.belmenix.muzodajnia.util;

import java.util.NoSuchElementException;

public class CircularBuffer<T> {

    private T[] data;
    private int front = 0;
    private int insertLocation = 0;
    private int size = 0;

    public CircularBuffer(int bufferSize) {
        //noinspection unchecked
        data = (T[]) new Object[bufferSize];
    }

    @Override
    public synchronized CircularBuffer<T> clone() {
        CircularBuffer<T> clone = new CircularBuffer<>(data.length);
        // The array clone is shallow, so the copy has its own slots but shares the element
        // objects.
        clone.data = data.clone();
        clone.front = front;
        clone.insertLocation = insertLocation;
        clone.size = size;
        return clone;
    }

    public synchronized void insert(T elem) {
        data[insertLocation] = elem;
        // Example with capacity 3: inserting a, b, c, d leaves insertLocation 1, front 1 and size
        // 3, so peekFront gives b and peekLast gives d.
        insertLocation = (insertLocation + 1) % data.length;
        if (size == data.length) {
            front = (front + 1) % data.length;
        } else {
            size++;
        }
    }

    public synchronized int size() {
        return size;
    }

    public synchronized T removeFront() {
        if (size == 0) {
            throw new NoSuchElementException();
        }
        T elem = data[front];
        front = (front + 1) % data.length;
        size--;
        return elem;
    }

    public synchronized T peekFront() {
        if (size == 0) {
            return null;
        }
        return data[front];
    }

    public synchronized T peekLast() {
        if (size == 0) {
            return null;
        }
        // The newest element sits just behind insertLocation, wrapping to the last slot when
        // insertLocation is 0.
        int last = insertLocation - 1;
        if (last < 0) {
            last = data.length - 1;
        }
        return data[last];
    }
}
