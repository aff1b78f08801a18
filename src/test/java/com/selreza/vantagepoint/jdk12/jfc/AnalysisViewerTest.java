/*
 * Checks analysis viewers that compute a result data set from a source TwoDimDataSet on a thread
 * named "Analysis Calculation". The viewers cover descriptive statistics, correlation, one- and
 * two-dimensional histograms, condensing and transposing. Tests build a released source with
 * source, change it between setHold(true) and setHold(false), and poll the results with await.
 * await reads under setReadHold, so the thread cannot swap the results while a check runs. Further
 * cases cover release of the source after a failed analysis, swapping or removing the data set,
 * labels that follow a renamed source, and an update that arrives during a read.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.Test;

public class AnalysisViewerTest
{
    /** A released source set with one column per array and labels "V0", "V1", ... */
    static TwoDimDataSet source(double[]... cols)
    {
        // Columns become the first index (variables) and rows the second; setHold(false) after all
        // writes releases the set only once its data and labels are complete.
        TwoDimDataSet ds = new TwoDimDataSet(cols.length, cols[0].length, true);
        for (int c = 0; c < cols.length; c++) {
            ds.setData(c, cols[c]);
            // Labels go on index 0, the variable axis, which is where the results' labels are read
            // back as "V0", "V1" and so on.
            ds.setLabel(0, c, "V" + c);
        }
        ds.setHold(false);
        return ds;
    }

    /** Waits on the analysis thread until the results satisfy the check, read under a read hold. */
    static void await(TwoDimStoreResultsAnalysisViewer v, BooleanSupplier check) throws InterruptedException
    {
        // First waits up to 500 x 10 ms = 5 s for the results set to exist, because the check
        // reads it; a second loop of up to 5 s then polls the check.
        for (int i = 0; i < 500 && v.itsResultsDataSet == null; i++)
            Thread.sleep(10);
        for (int i = 0; i < 500; i++) {
            // The read hold is dropped before sleeping so the analysis thread can write its next
            // results between polls.
            v.setReadHold(true);
            boolean ok = check.getAsBoolean();
            v.setReadHold(false);
            if (ok)
                return;
            Thread.sleep(10);
        }
        fail("analysis did not give the expected result");
    }

    /**
     * Brackets one value write with a hold, so the change goes out as a single update when
     * released.
     */
    static void set(TwoDimDataSet ds, int v, int o, double x)
    {
        ds.setHold(true);
        ds.setData(v, o, x);
        ds.setHold(false);
    }

    /**
     * Reads element [i, j] through the int[] index form of getData.
     */
    static double at(DataSet ds, int i, int j)
    {
        return ds.getData(new int[] {i, j});
    }

    @Test(timeout = 20000)
    public void descriptiveStatsFollowTheSource() throws Exception
    {
        TwoDimDataSet src = source(new double[] {1, 2, 3, 4}, new double[] {Double.NaN, Double.NaN, Double.NaN, Double.NaN});
        final DescAnalysisViewer v = new DescAnalysisViewer(src, false);
        // Column 0 is 1, 2, 3, 4, so its mean and median are 2.5 and its sum is 10; the all-NaN
        // column 1 counts 0 values and has a NaN mean.
        await(v, () -> at(v, 0, DescAnalysisViewer.dsiMean) == 2.5);
        v.setReadHold(true);
        assertEquals(2.5, at(v, 0, DescAnalysisViewer.dsiMedian), 0);
        assertEquals(10.0, at(v, 0, DescAnalysisViewer.dsiSum), 0);
        assertEquals(0.0, at(v, 1, DescAnalysisViewer.dsiNumber), 0);
        assertTrue(Double.isNaN(at(v, 1, DescAnalysisViewer.dsiMean)));
        assertEquals("V0", v.getLabel(0, 0));
        // Index 1 of the results carries statistic names such as "Mean", while index 0 carries the
        // source's variable labels.
        assertEquals("Mean", v.getLabel(1, DescAnalysisViewer.dsiMean));
        assertEquals("V0", v.getColumnName(0));
        v.setReadHold(false);

        set(src, 0, 0, 5);
        // Setting row 0 to 5 gives 5, 2, 3, 4, whose mean is 3.5.
        await(v, () -> at(v, 0, DescAnalysisViewer.dsiMean) == 3.5);
        src.processSingleSelectEvent(DataSetTest.single(src, new int[] {0, 0}, SelectEvent.smSelected, SelectEvent.saClear));
        // Clearing row 0's selection leaves it out of the statistics: (2 + 3 + 4) / 3 = 3.0.
        await(v, () -> at(v, 0, DescAnalysisViewer.dsiMean) == 3.0);
        v.stopAV();
    }

    @Test(timeout = 20000)
    public void correlationMatrixIsLabelledByVariables() throws Exception
    {
        TwoDimDataSet src = source(new double[] {1, 2, 3, 4}, new double[] {2, 4, 6, 9}, new double[] {4, 3, 2, 1});
        src.setHold(true);
        src.setLabel(1, 0, "obs0");
        src.setHold(false);
        final CorrAnalysisViewer v = new CorrAnalysisViewer(src, false);
        // V0 (1..4) and V2 (4..1) are exactly opposite, so their correlation is -1.
        await(v, () -> Math.abs(at(v, 0, 2) + 1) < 1e-12);
        v.setReadHold(true);
        assertEquals(3, v.getNumIndices(0));
        // The matrix is 3x3 for three variables, with 1 on the diagonal and equal values mirrored
        // across it; the row label "obs0" does not appear in it.
        assertEquals(1.0, at(v, 1, 1), 0);
        assertEquals(at(v, 0, 1), at(v, 1, 0), 0);
        assertEquals("V0", v.getLabel(0, 0));
        assertEquals("V2", v.getLabel(1, 2));
        v.setReadHold(false);
        v.setCorrType(CorrAnalysisViewer.ctCovariance);
        // Covariance divides by n - 1: V0 has mean 2.5 and squared deviations 2.25 + 0.25 + 0.25 +
        // 2.25 = 5, and 5 / 3 is its variance.
        await(v, () -> Math.abs(at(v, 0, 0) - 5.0 / 3) < 1e-12);
        v.stopAV();
    }

    @Test(timeout = 20000)
    public void twoDimHistogramSkipsNaNAndUnselectedRows() throws Exception
    {
        TwoDimDataSet src = source(new double[] {0, 7, Double.NaN, 7, 10}, new double[] {0, 7, 3, 2, 10});
        // Clears the selection of row 3, so the histogram should skip it.
        src.processSingleSelectEvent(DataSetTest.single(src, new int[] {0, 3}, SelectEvent.smSelected, SelectEvent.saClear));
        final TwoDimHistAnalysisViewer v = new TwoDimHistAnalysisViewer(src, true);
        v.setVariables(new int[] {0, 1});
        v.setHold(false);
        // The test's 10 x 10 bins span 0..10 with width 1; of rows (0,0), (7,7), (NaN,3), (7,2)
        // and (10,10), the NaN row and the unselected row drop out, leaving 3 counts.
        await(v, () -> at(v, 0, 0) == 1.0);
        v.setReadHold(true);
        double total = 0;
        for (int x = 0; x < 10; x++)
            for (int y = 0; y < 10; y++)
                total += at(v, x, y);
        assertEquals(1.0, at(v, 7, 7), 0);
        // the row at the maximum falls in the last bin.
        assertEquals(1.0, at(v, 9, 9), 0);
        assertEquals(3.0, total, 0);
        // Bin labels give the lower and upper edge of each bin, so the first bin reads "0 - 1".
        assertEquals("0 - 1", v.getLabel(0, 0));
        v.setReadHold(false);
        v.stopAV();
    }

    @Test(timeout = 20000)
    public void aFailedAnalysisReleasesTheSource() throws Exception
    {
        TwoDimDataSet src = source(new double[] {0, 3.5, 7}, new double[] {0, 3.5, 7});
        final TwoDimHistAnalysisViewer v = new TwoDimHistAnalysisViewer(src, true);
        v.setVariables(new int[] {0, 1});
        v.setHold(false);
        // Over 0..7, 10 bins are 0.7 wide, so 3.5 / 0.7 = 5 puts the middle row in bin (5, 5).
        await(v, () -> at(v, 5, 5) == 1.0);
        // Collects the viewer's updates, so the loop below can tell that the failing run has
        // finished.
        Vector updates = DataSetTest.listen(v);
        // with no source columns the analysis throws.
        src.setHold(true);
        src.setNumIndices(0, 0);
        src.setHold(false);
        // Waits up to 2 s for an update and for the source to be free of its hold.
        for (int i = 0; i < 200 && (updates.isEmpty() || src.isOnHold()); i++)
            Thread.sleep(10);
        // The source must come off hold even though the analysis threw, or no later source change
        // could be analysed.
        assertFalse(src.isOnHold());
        src.setHold(true);
        src.setNumIndices(0, 2);
        src.setData(0, new double[] {3.5, 0, 7});
        src.setData(1, new double[] {0, 3.5, 7});
        src.setHold(false);
        // Restoring two columns with row 0 at (3.5, 0) must again give results: bin (5, 0) shows
        // the viewer still works after the failure.
        await(v, () -> at(v, 5, 0) == 1.0);
        v.stopAV();
    }

    @Test(timeout = 20000)
    public void oneDimHistogramCountsBins() throws Exception
    {
        TwoDimDataSet src = source(new double[] {1, 2, 2, 3, 9, Double.NaN});
        final OneDimHistAnalysisViewer v = new OneDimHistAnalysisViewer(src, true);
        v.setNumBins(4);
        v.setHold(false);
        // With 4 bins over 1..9, each 2 wide, the values 1, 2 and 2 fall in bin 0, 3 in bin 1, and
        // 9, the maximum, in the last bin; NaN is skipped.
        await(v, () -> at(v, 0, 0) == 3.0);
        v.setReadHold(true);
        assertEquals(1.0, at(v, 0, 1), 0);
        assertEquals(0.0, at(v, 0, 2), 0);
        assertEquals(1.0, at(v, 0, 3), 0);
        // Results index 1 is the bin axis, so label (1, 0) is the first bin's range.
        assertEquals("1 - 3", v.getLabel(1, 0));
        v.setReadHold(false);
        v.stopAV();
    }

    @Test(timeout = 20000)
    public void condenseTakesChunkMaxima() throws Exception
    {
        TwoDimDataSet src = source(new double[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9});
        final TwoDimCondenseAnalysisViewer v = new TwoDimCondenseAnalysisViewer(src, 4, true);
        // Before release the constructor's averages are already readable: 10 values in 4 chunks
        // form groups 0-1, 2-4, 5-6 and 7-9, and the third averages (5 + 6) / 2 = 5.5.
        assertEquals(5.5, at(v, 0, 2), 0);
        v.setCondenserType(TwoDimCondenseAnalysisViewer.ctiMaximum);
        v.setHold(false);
        // Maxima of those chunks are 1, 4, 6 and 9.
        await(v, () -> at(v, 0, 0) == 1.0 && at(v, 0, 1) == 4.0 && at(v, 0, 3) == 9.0);
        v.stopAV();

        final TwoDimCondenseAnalysisViewer w = new TwoDimCondenseAnalysisViewer(source(new double[] {0, 1, 2, 3, 4, 5, 6, 7}), 6, true);
        w.setCondenserType(TwoDimCondenseAnalysisViewer.ctiMaximum);
        w.setHold(false);
        // Eight values in 6 chunks must still end the last chunk at the final value, 7.
        await(w, () -> at(w, 0, 5) == 7.0);
        w.stopAV();
    }

    @Test(timeout = 20000)
    public void aNewCondenserTypeIsAppliedWithoutADataChange() throws Exception
    {
        TwoDimDataSet src = source(new double[] {1, 2, 3, 4, 5});
        final TwoDimCondenseAnalysisViewer v = new TwoDimCondenseAnalysisViewer(src, 2, true);
        // a value the constructor's averages (1.5) lack, to see the thread's pending analysis done.
        src.setData(0, 0, 3);
        v.setHold(false);
        // After the write the values are 3, 2, 3, 4, 5; the chunks {3, 2} and {3, 4, 5} average
        // 2.5 and 4.0.
        await(v, () -> at(v, 0, 0) == 2.5 && at(v, 0, 1) == 4.0);
        v.setHold(true);
        v.setCondenserType(TwoDimCondenseAnalysisViewer.ctiMaximum);
        v.setHold(false);
        // A new condenser type under a hold, with no source change, must give the maxima 3 and 5.
        await(v, () -> at(v, 0, 0) == 3.0 && at(v, 0, 1) == 5.0);
        v.stopAV();
    }

    @Test(timeout = 20000)
    public void chainedTransposesGiveTheSourceBack()
    {
        TwoDimDataSet src = source(new double[] {1, 2, 3}, new double[] {10, 11, 12});
        TransposeAnalysisViewer t1 = new TransposeAnalysisViewer(src, false);
        TransposeAnalysisViewer t2 = new TransposeAnalysisViewer(t1, false);
        t2.setReadHold(true);
        // t1 turns 2 variables of 3 rows into 3 on index 0; source element [1][2] = 12 shows up at
        // [2][1], and the variable labels move to index 1.
        assertEquals(3, t1.getNumIndices(0));
        assertEquals(12.0, at(t1, 2, 1), 0);
        assertEquals("V1", t1.getLabel(1, 1));
        // t2 transposes t1, so it holds the source's layout again.
        assertEquals(12.0, at(t2, 1, 2), 0);
        t2.setReadHold(false);
        // Stopped in reverse order of building, the outer viewer before the one it reads.
        t2.stopAV();
        t1.stopAV();
    }

    @Test(timeout = 20000)
    public void swappingTheDataSetUnderAHoldReleasesTheOldOne() throws Exception
    {
        TwoDimDataSet old = source(new double[] {1, 2});
        final DescAnalysisViewer v = new DescAnalysisViewer(old, false);
        await(v, () -> at(v, 0, DescAnalysisViewer.dsiMean) == 1.5);
        v.setHold(true);
        v.setDataSet(source(new double[] {3, 4}));
        v.setHold(false);
        // Replacing the data set while the viewer is held must still let go of the hold on the old
        // set.
        assertFalse(old.isOnHold());
        v.stopAV();
    }

    @Test(timeout = 20000)
    public void resultLabelsFollowARenamedSourceVariable() throws Exception
    {
        double[] x = {1, 2, 3, 4};
        TwoDimStoreResultsAnalysisViewer[] vs = {new DescAnalysisViewer(source(x, x), false), new CorrAnalysisViewer(source(x, x), false),
            new OneDimHistAnalysisViewer(source(x), false), new TwoDimCondenseAnalysisViewer(source(x), 2, false)};
        for (final TwoDimStoreResultsAnalysisViewer v : vs) {
            await(v, () -> "V0".equals(v.getLabel(0, 0)));
            v.getDataSet().setHold(true);
            v.getDataSet().setLabel(0, 0, "renamed");
            v.getDataSet().setHold(false);
        }
        for (final TwoDimStoreResultsAnalysisViewer v : vs) {
            // the correlation matrix has the variables on both axes.
            await(v, () -> "renamed".equals(v.getLabel(0, 0)) && "renamed".equals(v.getLabel(v instanceof CorrAnalysisViewer ? 1 : 0, 0)));
            v.stopAV();
        }
    }

    @Test(timeout = 20000)
    public void aSourceUpdateDuringAReadIsAnalysedAfterIt() throws Exception
    {
        TwoDimDataSet src = source(new double[] {1, 2});
        final DescAnalysisViewer v = new DescAnalysisViewer(src, false);
        await(v, () -> at(v, 0, DescAnalysisViewer.dsiMean) == 1.5);
        // With the listener removed, set() does not notify v, so the only update is the one
        // delivered by hand below.
        src.removeDataUpdateListener(v);
        set(src, 0, 0, 3);
        // the source's update arrives while a chart reads the results.
        v.setReadHold(true);
        v.updateDataSet(src, 2, null);
        v.setReadHold(false);
        // The update arrived under the read hold, yet once the hold is dropped the new values 3
        // and 2 are analysed, giving a mean of 2.5.
        await(v, () -> at(v, 0, DescAnalysisViewer.dsiMean) == 2.5);
        v.stopAV();
    }

    /**
     * Collects the live threads named "Analysis Calculation"; subtracting an earlier snapshot
     * isolates those a test started.
     */
    static Set analysisThreads()
    {
        Set threads = new HashSet();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if ("Analysis Calculation".equals(t.getName()))
                threads.add(t);
        return threads;
    }

    @Test(timeout = 20000)
    public void settingNoDataSetEndsTheAnalysisThread() throws Exception
    {
        Set before = analysisThreads();
        final DescAnalysisViewer v = new DescAnalysisViewer(source(new double[] {1, 2}), false);
        await(v, () -> at(v, 0, DescAnalysisViewer.dsiMean) == 1.5);
        Set mine = analysisThreads();
        mine.removeAll(before);
        // One new analysis thread exists for this viewer.
        assertEquals(1, mine.size());
        // a source update under the hold is pending when the data set goes: the ended thread
        // leaves the last results
        v.setHold(true);
        v.updateDataSet(v.getDataSet(), 2, null);
        v.setDataSet(null);
        v.setHold(false);
        Thread t = (Thread) mine.iterator().next();
        t.join(10000);
        // With no data set the analysis thread must end, here within 10 s.
        assertFalse(t.isAlive());
        v.setReadHold(true);
        // The results still hold the one variable's column, so ending the thread keeps the last
        // results.
        assertEquals(1, v.getNumIndices(DataSet.diCol));
        v.setReadHold(false);
    }

    @Test(timeout = 20000)
    public void holdsWorkWithNoDataSet()
    {
        // Built on hold (true), so the data set is removed while held.
        DescAnalysisViewer v = new DescAnalysisViewer(source(new double[] {1, 2}), true);
        v.setDataSet(null);
        v.setHold(false);
        // Both holds must still switch on and off with no data set.
        assertFalse(v.isOnHold());
        v.setReadHold(true);
        assertTrue(v.isOnReadHold());
        v.setReadHold(false);
    }
}
