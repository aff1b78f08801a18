package com.selreza.vantagepoint.jdk12.jfc;

/**
 * Heap sort over the 1-based range a[1..length].
 */
class HeapSorter
{
    /**
     * Sorts ascending. Index 0 is never read, so the array needs length+1 slots.
     */
    public static void sort(int length, double[] a)
    {
        if (length < 2) {
            return;
        }

        int k, n;
        double t;

        // first put a[] into heap order
        k = length / 2 + 1;
        n = length;
        while (true)
        {
            // build heap phase
            if (k > 1)
            {
                k--;
            }
            else
            {
                // sort phase
                t  = a[n];
                // Moves the current maximum to the end of the shrinking heap.
                a[n--] = a[1];
                a[1] = t;
                if (n == 1) {
                    return;
                }
            }

            // sift down new a[k]
            int i = k;
            for (int child = 2 * i; child <= n; child *= 2)
            {
                t = a[i];
                if ((child < n) && (a[child] < a[child + 1])) {
                    child++;
                }

                // Equal values stop the sift. So does NaN, since its comparisons are false.
                if (!(a[i] < a[child])) {
                    break;
                }

                a[i] = a[child];
                a[child] = t;
                i = child;
            }
        }
    }
}
