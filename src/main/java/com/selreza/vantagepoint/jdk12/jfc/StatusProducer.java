/*
 * Reads and writes Status by index array, applies three selection event kinds, and reacts to
 * dataset size changes.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public interface StatusProducer {
    public Status setStatus(int[] obs, Status s);
    public Status getStatus(int[] obs);
    public int changeStatus(SingleSelectEvent sse);
    public int changeStatus(GroupSelectEvent gse);
    public int changeStatus(MultiSelectEvent mse);
    public void dataSetSizeChanged(int[] initvcnts);
}
