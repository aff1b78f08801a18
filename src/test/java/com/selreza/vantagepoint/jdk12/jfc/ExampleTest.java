package com.selreza.vantagepoint.jdk12.jfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;

import org.junit.Test;

public class ExampleTest {

    @Test
    public void loadsEachSampleShape() throws Exception {
        DataSet sales = Example.load("examples/sales.csv");
        sales.setReadHold(true);
        assertTrue(sales instanceof TwoDimDataSet);
        assertEquals(4, sales.getNumIndices(0));
        assertEquals(4, sales.getNumIndices(1));
        assertEquals(15.2, sales.getData(new int[] {2, 0}), 0);
        assertEquals("Q3", sales.getLabel(0, 2));
        assertEquals("South", sales.getLabel(1, 1));
        sales.setReadHold(false);

        DataSet plants = Example.load("examples/plants.csv");
        plants.setReadHold(true);
        assertTrue(plants instanceof ThreeDimDataSet);
        assertEquals(3, plants.getNumIndices(0));
        assertEquals(3, plants.getNumIndices(1));
        assertEquals(2, plants.getNumIndices(2));
        assertEquals(10, plants.getData(new int[] {1, 2, 1}), 0);
        assertEquals("Turin", plants.getLabel(1, 2));
        plants.setReadHold(false);

        TwoDimTimeSeriesDataSet prices = (TwoDimTimeSeriesDataSet) Example.load("examples/prices.csv");
        prices.setReadHold(true);
        assertEquals(2, prices.getNumIndices(0));
        assertEquals(4, prices.getNumObservations());
        assertEquals(103, prices.getData(1, 2), 0);
        assertEquals("Close", prices.getLabel(0, 1));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-05").getTime(), prices.getTimeStamp(0, 3));
        prices.setReadHold(false);
    }

    @Test
    public void malformedFilesGiveOneLineMessages() throws Exception {
        File file = File.createTempFile("bad", ".csv");
        file.deleteOnExit();
        String[][] cases = {
            {"a,b\n1,2\n3,x\n", ":3: not a number: x"},
            {"a,b\n1,2\n3\n", ":3: 1 values, but 2 names on line 1"},
            {"d,b\n2024-01-02,2\n2024-13-01,3\n", ":3: not a date: 2024-13-01"},
        };
        for (int i = 0; i < cases.length; i++) {
            FileWriter out = new FileWriter(file);
            out.write(cases[i][0]);
            out.close();
            try {
                Example.load(file.getPath());
                fail("loaded " + cases[i][0]);
            } catch (IOException e) {
                assertEquals(file.getPath() + cases[i][1], e.getMessage());
            }
        }
    }
}
