/*
 * Exercises the data sets of the package: fixed two-, three- and many-dimensional grids, their
 * vector and time-series variants, a slice viewer over a cube, status changes from select events,
 * and a column iterator. In these tests a set built with a true final argument starts held: its
 * writes fire no events until setHold(false) releases them as one update, and reads are wrapped in
 * setReadHold(true) and setReadHold(false). SOURCE serves as the viewer that sends select events,
 * listen records the type of each update a set fires, and single builds a single select event with
 * its remaining arguments false or zero.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.swing.JTable;

import org.junit.Test;

public class DataSetTest
{
    /** Source of the select events a viewer would fire. */
    static final DataViewer SOURCE = new DataViewer() {
        // Each method does nothing or answers false; the object is only passed as the source of
        // the select events built in these tests.
        public boolean updateDataSet(DataSet d, int t, Object o) { return false; }
        public void updateViewer() {}
        public void updateViewer(int f) {}
        public boolean setHold(boolean h) { return false; }
        public boolean animationFrame() { return false; }
        public void processDataUpdateEvent(DataUpdateEvent e) {}
    };

    /** Collects the update types a data set fires. */
    static Vector listen(DataSet ds)
    {
        // Final so the anonymous listener can append to it; it keeps filling after listen returns,
        // as the set fires later updates.
        final Vector types = new Vector();
        ds.addDataUpdateListener(new DataUpdateListener() {
            // Types are boxed as Integer and later masked with bitwise and, so a test checks only
            // the bits it cares about.
            public void processDataUpdateEvent(DataUpdateEvent e) { types.addElement(Integer.valueOf(e.getType())); }
        });
        return types;
    }

    static SingleSelectEvent single(DataSet ds, int[] idx, int mode, int action)
    {
        return new SingleSelectEvent(SOURCE, ds, idx, mode, action, false, false, false, false, 0, 0, 0);
    }

    @Test
    public void twoDimFromArraysShowsInJTable()
    {
        // Two variables of three observations; the set starts held, so the writes below stay
        // silent.
        TwoDimDataSet ds = new TwoDimDataSet(2, 3, true);
        Vector types = listen(ds);
        ds.setData(0, new double[] {1, 2, 3});
        // Only observation 2 of variable 1 is written; observations 0 and 1 of that variable stay
        // NaN, as checked further down.
        ds.setData(1, 2, 30);
        ds.setLabel(DataSet.diCol, 0, "V0");
        ds.setLabel(DataSet.diCol, 1, "V1");
        ds.setLabel(DataSet.diRow, 2, "obs2");
        assertTrue(types.isEmpty());
        ds.setHold(false);
        // Five writes made under the hold come out as a single update whose type has both bits of
        // 6 set.
        assertEquals(1, types.size());
        assertEquals(6, ((Integer) types.elementAt(0)).intValue() & 6);

        ds.setReadHold(true);
        // JTable takes the set as its table model: rows are observations and columns are
        // variables, so getValueAt(2, 1) is observation 2 of variable 1, which is 30, and
        // getValueAt(1, 0) is 2.
        JTable table = new JTable(ds);
        assertEquals(3, table.getRowCount());
        assertEquals("V0", table.getColumnName(0));
        assertEquals("V1", table.getColumnName(1));
        assertEquals(30.0, ((Double) table.getValueAt(2, 1)).doubleValue(), 0);
        assertEquals(2.0, ((Double) table.getValueAt(1, 0)).doubleValue(), 0);
        assertTrue(Double.isNaN(ds.getData(1, 0)));
        assertEquals("obs2", ds.getLabel(1, 2));
        ds.setReadHold(false);
        // A plain two-dimensional set has no column objects, so getColumn throws a
        // RuntimeException; vector sets return them, as vectorColumns shows.
        try {
            ds.getColumn(0);
            fail("only vector sets have columns");
        } catch (RuntimeException expected) {}
    }

    @Test(timeout = 10000)
    public void readerWaitsForTheWriteHold() throws Exception
    {
        final TwoDimDataSet ds = new TwoDimDataSet(1, 1, true);
        ds.setData(0, 0, 7);
        // A one-element array so the anonymous thread can hand back what it read.
        final double[] seen = {0};
        Thread reader = new Thread() {
            // setReadHold(true) blocks while the write hold is on, so the reader cannot see the
            // value 7.
            public void run() { ds.setReadHold(true); seen[0] = ds.getData(0, 0); ds.setReadHold(false); }
        };
        reader.start();
        // After 300 ms the reader must still be waiting; the timeout on the test keeps a deadlock
        // from hanging the run.
        reader.join(300);
        assertTrue(reader.isAlive());
        ds.setData(0, 0, 8);
        // Releasing the hold lets the reader through, and it sees the 8 written just before.
        ds.setHold(false);
        reader.join();
        assertEquals(8.0, seen[0], 0);
    }

    @Test
    public void threeDimAndSlice()
    {
        // Each cell holds 100i + 10j + k, so its value spells its indices: cell (1, 2, 3) holds
        // 123.
        ThreeDimDataSet cube = new ThreeDimDataSet(2, 3, 4, true);
        for (int i = 0; i < 2; i++)
            for (int j = 0; j < 3; j++)
                for (int k = 0; k < 4; k++)
                    cube.setData(i, j, k, 100 * i + 10 * j + k);
        cube.setLabel(2, 3, "layer3");
        cube.setHold(false);

        SliceAnalysisViewer slice = new SliceAnalysisViewer(cube, true);
        // Slice dimension 0 reads cube dimension 2 (size 4) and slice dimension 1 reads cube
        // dimension 0 (size 2), as the asserts below confirm.
        slice.setDimensions(new int[] {2, 0});
        // Cube dimension 1, which the slice does not show, is fixed at index 2; slice cell {3, 1}
        // is then cube cell (1, 2, 3), value 123, and slice labels come from cube dimension 2.
        slice.setDefaultIndex(1, 2);
        slice.setHold(false);
        slice.setReadHold(true);
        assertEquals(4, slice.getNumIndices(0));
        assertEquals(2, slice.getNumIndices(1));
        assertEquals(123.0, slice.getData(new int[] {3, 1}), 0);
        assertEquals("layer3", slice.getLabel(0, 3));
        slice.setReadHold(false);
        slice.stopAV();
    }

    @Test(timeout = 10000)
    public void multiDimShiftAlongEveryDimension()
    {
        int[] size = {2, 3, 2};
        MultiDimDataSet md = new MultiDimDataSet(size, true);
        for (int i = 0; i < 2; i++)
            for (int j = 0; j < 3; j++)
                for (int k = 0; k < 2; k++)
                    md.setData(new int[] {i, j, k}, 100 * i + 10 * j + k);
        // After these three shifts cell (i, j, k) holds the old cell (i - 1, j + 1, k - 1); cells
        // with i = 0, j = 2 or k = 0 have no source and read NaN. For example (1, 1, 1) holds the
        // old (0, 2, 0), value 20.
        md.shiftData(0, 1);
        md.shiftData(1, -1);
        md.shiftData(2, 1);
        for (int i = 0; i < 2; i++)
            for (int j = 0; j < 3; j++)
                for (int k = 0; k < 2; k++) {
                    double v = md.getData(new int[] {i, j, k});
                    if (i == 0 || j == 2 || k == 0)
                        assertTrue(Double.isNaN(v));
                    else
                        assertEquals(100 * (i - 1) + 10 * (j + 1) + (k - 1), v, 0);
                }
        // A shift of 5 along a dimension of size 2 moves every value out; the 7 written next is
        // moved out again by the shift of -5.
        md.shiftData(0, 5);
        md.setData(new int[] {1, 0, 1}, 7);
        md.shiftData(0, -5);
        assertTrue(Double.isNaN(md.getData(new int[] {1, 0, 1})));
        try {
            // Only dimensions 0 to 2 exist, so dimension 3 is rejected.
            md.shiftData(3, 1);
            fail();
        } catch (IllegalArgumentException expected) {}
    }

    @Test(timeout = 10000)
    public void oneDimShiftBothWays()
    {
        MultiDimDataSet md = new MultiDimDataSet(new int[] {4}, true);
        for (int i = 0; i < 4; i++)
            md.setData(new int[] {i}, i);
        // Values 0, 1, 2, 3 become NaN, 0, 1, 2 after the shift of 1, then 1, 2, NaN, NaN after
        // the shift of -2.
        md.shiftData(0, 1);
        md.shiftData(0, -2);
        assertEquals(1.0, md.getData(new int[] {0}), 0);
        assertEquals(2.0, md.getData(new int[] {1}), 0);
        assertTrue(Double.isNaN(md.getData(new int[] {2})));
        assertTrue(Double.isNaN(md.getData(new int[] {3})));
    }

    @Test
    public void shiftsLongerThanADimensionLeaveOnlyNaN()
    {
        TwoDimDataSet ds = new TwoDimDataSet(2, 3, true);
        ds.setData(0, new double[] {1, 2, 3});
        // Both shifts are longer than the dimension they act on (2 variables, 3 observations), so
        // all six cells end NaN; i / 3 and i % 3 walk variables and observations.
        ds.shiftData(0, 5);
        ds.setData(1, new double[] {4, 5, 6});
        ds.shiftData(1, -7);
        for (int i = 0; i < 6; i++)
            assertTrue(Double.isNaN(ds.getData(i / 3, i % 3)));
        ThreeDimDataSet cube = new ThreeDimDataSet(2, 2, 2, true);
        // s takes only -3 and 3; for each, the 7 is shifted along each of the three dimensions of
        // size 2 and must vanish every time.
        for (int s = -3; s <= 3; s += 6)
            for (int d = 0; d < 3; d++) {
                cube.setData(1, 1, 0, 7);
                cube.shiftData(d, s);
                assertTrue(Double.isNaN(cube.getData(1, 1, 0)));
            }
    }

    @Test
    public void shortRowsAndEmptySetsKeepTheirValuesThroughResizes()
    {
        TwoDimDataSet ds = new TwoDimDataSet(2, 3, true);
        // Two values into three observations leave observation 2 unwritten; growing to 3 by 4
        // keeps the written values and leaves new cells NaN.
        ds.setData(0, new double[] {1, 2});
        ds.setDimensions(new int[] {3, 4});
        assertEquals(2.0, ds.getData(0, 1), 0);
        assertTrue(Double.isNaN(ds.getData(0, 2)));
        TwoDimVectorDataSet vs = new TwoDimVectorDataSet(2, 4, true);
        vs.setData(0, new double[] {1, 2});
        vs.setData(new int[] {0, 3}, 7);
        vs.setDimensions(new int[] {2, 6});
        assertEquals(7.0, vs.getData(0, 3), 0);
        // Built from a dimension count alone; the sizes come from setNumIndices, after which the
        // last cell {2, 3} is writable.
        MultiDimDataSet md = new MultiDimDataSet(2, true);
        md.setNumIndices(0, 3);
        md.setNumIndices(1, 4);
        md.setData(new int[] {2, 3}, 5);
        assertEquals(5.0, md.getData(new int[] {2, 3}), 0);
    }

    @Test
    public void vectorColumns()
    {
        TwoDimVectorDataSet vs = new TwoDimVectorDataSet(3, 4, true);
        vs.setData(1, new double[] {1, 2, 3, 4});
        vs.setLabel(0, 0, "a");
        vs.setLabel(0, 1, "b");
        DataSeries col = (DataSeries) vs.getColumn(1);
        assertEquals(1, col.getColumnIndex());
        assertEquals(3.0, col.getRawData()[2], 0);
        // Removing variable 0 shifts the rest down: label b and the column object both move to
        // index 0, old variable 1 is read at {0, 3}, and the never-written old variable 2 reads
        // NaN at {1, 0}.
        assertTrue(vs.removeColumn(0));
        assertEquals(2, vs.getNumIndices(0));
        assertEquals("b", vs.getLabel(0, 0));
        assertEquals(0, col.getColumnIndex());
        assertEquals(4.0, vs.getData(new int[] {0, 3}), 0);
        assertTrue(Double.isNaN(vs.getData(new int[] {1, 0})));
    }

    @Test
    public void timeSeriesInterpolatesAndKeepsLastWindow()
    {
        TwoDimTimeSeriesDataSet ts = new TwoDimTimeSeriesDataSet(2, true);
        // Stamps arrive out of order (10, 30, 20) and are kept sorted, so stamp 20 sits at index
        // 1.
        ts.setData(0, 10L, 2);
        ts.setData(0, 30L, 8);
        ts.setData(0, 20L, 6);
        ts.setData(1, 25L, 1);
        assertEquals(3, ts.getNumObservations(0));
        assertEquals(20L, ts.getTimeStamp(0, 1));
        // Stamp 15 lies halfway between (10, 2) and (20, 6), so the interpolated value is 4; stamp
        // 35 is past the last stamp and gives NaN.
        assertEquals(4.0, ts.getData(0, 15L), 1e-12);
        assertTrue(Double.isNaN(ts.getData(0, 35L)));
        // Stamp 25 lies between index 1 (stamp 20) and index 2 (stamp 30); with true the call
        // returns 1.
        assertEquals(1, ts.getObservationIndex(0, 25L, true));
        // Keeping the last 15 with the latest stamp at 30 leaves stamps from 15 on: series 0 keeps
        // 20 and 30, whose first value is 6, and series 1 keeps 25. The result is read only after
        // the hold is released.
        ts.setTimeWindowType(TwoDimTimeSeriesDataSet.twKeepLastWindow);
        ts.setAutoTimeHistory(15L);
        ts.setHold(false);
        ts.setReadHold(true);
        assertEquals(2, ts.getNumObservations(0));
        assertEquals(6.0, ts.getData(0, 0), 0);
        assertEquals(1, ts.getNumObservations(1));
        ts.setReadHold(false);
    }

    @Test
    public void timeSeriesVectorColumns()
    {
        TwoDimTimeSeriesVectorDataSet ts = new TwoDimTimeSeriesVectorDataSet(2, true);
        ts.setData(1, 10L, 2);
        ts.setData(1, 20L, 6);
        assertEquals(2, ts.getNumObservations(1));
        assertEquals(4.0, ts.getData(1, 15L), 1e-12);
        DataSeries col = (DataSeries) ts.getColumn(1);
        assertEquals(20L, col.getRawTimeStamps()[1]);
        // After removing series 0, the column object of old series 1 reports index 0 and its value
        // 6 at stamp 20 is read as series 0.
        assertTrue(ts.removeColumn(0));
        assertEquals(0, col.getColumnIndex());
        assertEquals(6.0, ts.getData(0, 20L), 0);
    }

    @Test
    public void timeSeriesVectorWindowsDropTheObservationsOutside()
    {
        TwoDimTimeSeriesVectorDataSet ts = new TwoDimTimeSeriesVectorDataSet(2, true);
        for (long t = 1000; t <= 4000; t += 1000)
            ts.setData(0, t, t);
        ts.setData(1, 5000L, 50);
        ts.setHold(false);
        Vector types = listen(ts);
        // Windowing to 1500..3500 fires one update and keeps stamps 2000 and 3000 of series 0;
        // series 1 loses its only observation, so the set's first and last stamps become 2000 and
        // 3000.
        ts.windowData(1500, 3500);
        assertEquals(1, types.size());
        ts.setHold(true);
        assertEquals(3000.0, ts.getData(0, 1), 0);
        assertEquals(0, ts.getNumObservations(1));
        assertEquals(2000L, ts.getFirstTimeStamp());
        assertEquals(3000L, ts.getLastTimeStamp());
        // keep the last 1500: adding 5000 drops 2000 and 3000.
        ts.setTimeWindowType(TwoDimTimeSeriesVectorDataSet.twKeepLastWindow);
        ts.setAutoTimeHistory(1500);
        ts.setData(0, 5000L, 5000);
        ts.setHold(false);
        ts.setReadHold(true);
        assertEquals(1, ts.getNumObservations(0));
        assertEquals(5000L, ts.getFirstTimeStamp(0));
        ts.setReadHold(false);
    }

    @Test
    public void timeSeriesTakeTwoIndexWritesAndKeepTheTimestamp()
    {
        // Two indices, as getNumDimensions() and the edit dialog give them.
        TwoDimTimeSeriesDataSet ts = new TwoDimTimeSeriesDataSet(1, true);
        ts.setData(0, 10L, 2);
        // The two-index write returns the old value 2, stores 5 and keeps stamp 10; the vector set
        // behaves the same.
        assertEquals(2.0, ts.setData(new int[] {0, 0}, 5), 0);
        assertEquals(5.0, ts.getData(0, 0), 0);
        assertEquals(10L, ts.getTimeStamp(0, 0));
        TwoDimTimeSeriesVectorDataSet vs = new TwoDimTimeSeriesVectorDataSet(1, true);
        vs.setData(0, 10L, 2);
        assertEquals(2.0, vs.setData(new int[] {0, 0}, 5), 0);
        assertEquals(5.0, vs.getData(0, 0), 0);
        assertEquals(10L, vs.getTimeStamp(0, 0));
    }

    @Test
    public void timeSeriesRejectPositionalWritesToAnEmptySeries()
    {
        TwoDimTimeSeriesDataSet ts = new TwoDimTimeSeriesDataSet(2, true);
        ts.setData(0, 10L, 2);
        TwoDimTimeSeriesVectorDataSet vs = new TwoDimTimeSeriesVectorDataSet(2, true);
        vs.setData(0, 10L, 2);
        DataSet[] sets = {ts, vs};
        for (int i = 0; i < sets.length; i++)
            try {
                // Series 1 of each set has no observations, so there is no observation 0 to
                // overwrite and both kinds reject the write.
                sets[i].setData(new int[] {1, 0}, 5);
                fail();
            } catch (IllegalArgumentException expected) {}
    }

    @Test
    public void timeSeriesAddedAfterResizeHaveStatuses()
    {
        TwoDimTimeSeriesDataSet ts = new TwoDimTimeSeriesDataSet(2, true);
        ts.setData(0, 1L, 1);
        // Grows from 2 to 3 series; the new series 2 must still answer a status at observation 0.
        ts.setNumIndices(0, 3);
        assertNotNull(ts.getStatus(new int[] {0, 0}));
        assertNotNull(ts.getStatus(new int[] {2, 0}));
    }

    @Test
    public void selectEventsChangeStatuses()
    {
        // Not held, so each select event fires its update at once and listen sees it immediately.
        TwoDimDataSet ds = new TwoDimDataSet(2, 4, false);
        Vector types = listen(ds);
        ds.processSingleSelectEvent(single(ds, new int[] {0, 2}, SelectEvent.smSelected, SelectEvent.saClear));
        // Clearing the selection at cell {0, 2} fires an update with bit 8 set; the labeled invert
        // next fires one with bit 16 set.
        assertEquals(8, ((Integer) types.lastElement()).intValue() & 8);
        ds.processMultiSelectEvent(new MultiSelectEvent(SOURCE, ds, new int[][] {{0}, {1, 3}},
            SelectEvent.smLabeled, SelectEvent.saInvert, false, false, false, false, 0, 0, 0));
        assertEquals(16, ((Integer) types.lastElement()).intValue() & 16);
        Vector group = new Vector();
        // The members carry mode and action zero; the group's own size mode and set action are
        // what apply to both cells.
        group.addElement(single(ds, new int[] {1, 0}, 0, 0));
        group.addElement(single(ds, new int[] {0, 0}, 0, 0));
        ds.processGroupSelectEvent(new GroupSelectEvent(SOURCE, ds, group, SelectEvent.smSize, SelectEvent.saSet,
            false, false, false, false, 0, 0, 0));

        ds.setReadHold(true);
        assertFalse(ds.getStatus(new int[] {1, 2}).selected);
        assertTrue(ds.getStatus(new int[] {0, 1}).selected);
        assertTrue(ds.getStatus(new int[] {1, 3}).labeled);
        assertFalse(ds.getStatus(new int[] {1, 2}).labeled);
        assertEquals(Status.itsDefaultSize + 25, ds.getStatus(new int[] {0, 0}).size);
        ds.setReadHold(false);

        ds.setHold(true);
        // The status producer is installed under the write hold before the selected invert on cell
        // {0, 0}; cell {1, 3} must still end unselected.
        ds.setStatusProducer(new SimpleStatusProducer());
        ds.changeStatus(single(ds, new int[] {0, 0}, SelectEvent.smSelected, SelectEvent.saInvert));
        assertFalse(ds.getStatus(new int[] {1, 3}).selected);
        ds.setHold(false);
    }

    @Test
    public void columnIteratorSkipsNegativeEntries()
    {
        TwoDimDataSet ds = new TwoDimDataSet(8, 2, true);
        // Eight variables of two observations; of the columns 5, -1 and 7 the -1 is skipped, so 2
        // columns times 2 observations give size 4.
        ColumnDataIterator it = new ColumnDataIterator(ds, new int[] {5, -1, 7});
        assertEquals(4, it.getSize());
        String walk = "";
        while (!it.isDone()) {
            it.getNext();
            int[] d = it.mapToData();
            walk += d[0] + "," + d[1] + " ";
        }
        // Observations vary fastest: both observations of column 5 come before those of column 7.
        assertEquals("5,0 5,1 7,0 7,1 ", walk);
        // A null column list yields an iterator that is done at once.
        assertTrue(new ColumnDataIterator(ds, null).isDone());
    }
}
