/*
 * Loads a TwoDimJDBCDataSet from an in-memory H2 table by table name, by query, or through a
 * connection passed in, and checks that failures return false. Each non-label column becomes a
 * variable and each row an observation.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class JDBCDataSetTest
{
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive until the JVM exits, so the connections
     * the data sets open see the table made in createTable.
     */
    static final String URL = "jdbc:h2:mem:vp;DB_CLOSE_DELAY=-1";
    static Connection conn;

    @BeforeClass
    public static void createTable() throws Exception
    {
        conn = DriverManager.getConnection(URL);
        Statement st = conn.createStatement();
        st.execute("CREATE TABLE T (NAME VARCHAR(10), X INT, Y DOUBLE, D DATE)");
        // Row b has NULL in Y and D, row c only in D.
        st.execute("INSERT INTO T VALUES ('a', 1, 1.5, DATE '2006-03-07'), ('b', 2, NULL, NULL), ('c', 3, 3.5, NULL)");
        st.close();
    }

    @AfterClass
    public static void close() throws Exception
    {
        conn.close();
    }

    static TwoDimJDBCDataSet dataSet(int what, String value)
    {
        TwoDimJDBCDataSet ds = new TwoDimJDBCDataSet();
        ds.setParameter(TwoDimJDBCDataSet.piDriver, "org.h2.Driver");
        ds.setParameter(TwoDimJDBCDataSet.piURL, URL);
        ds.setParameter(what, value);
        return ds;
    }

    @Test
    public void tableForm()
    {
        // The label field is given as lowercase name yet matches column NAME, leaving X, Y and D
        // as the data fields.
        TwoDimJDBCDataSet ds = dataSet(TwoDimJDBCDataSet.piTableName, "T");
        ds.setParameter(TwoDimJDBCDataSet.piLabelField, "name");
        assertTrue(ds.dataUpdate());
        ds.setHold(false);
        ds.setReadHold(true);
        assertArrayEquals(new String[] {"X", "Y", "D"}, ds.getDataFields());
        assertEquals(3, ds.getNumIndices(0));
        assertEquals(3, ds.getNumIndices(1));
        assertEquals("b", ds.getLabel(1, 1));
        // Cells are read as (column, row): X of row c is 3, Y of row a is 1.5, the NULL Y of row b
        // reads NaN and the DATE reads as its milliseconds.
        assertEquals(3.0, ds.getData(0, 2), 0);
        assertEquals(1.5, ds.getData(1, 0), 0);
        assertTrue(Double.isNaN(ds.getData(1, 1)));
        assertEquals(java.sql.Date.valueOf("2006-03-07").getTime(), ds.getData(2, 0), 0);
        ds.setReadHold(false);
    }

    @Test
    public void queryAndConnectionForms()
    {
        TwoDimJDBCDataSet ds = dataSet(TwoDimJDBCDataSet.piQuery, "SELECT X, Y FROM T WHERE X > 1");
        assertTrue(ds.dataUpdate());
        assertEquals(2, ds.getNumIndices(0));
        assertEquals(2, ds.getNumIndices(1));
        assertEquals(3.5, ds.getData(1, 1), 0);

        // No driver or URL is set; the shared connection is passed straight to dataUpdate.
        ds = new TwoDimJDBCDataSet();
        ds.setParameter(TwoDimJDBCDataSet.piQuery, "SELECT Y FROM T");
        assertTrue(ds.dataUpdate(conn));
        assertEquals(1, ds.getNumIndices(0));
        assertEquals(3, ds.getNumIndices(1));
        assertEquals(3.5, ds.getData(0, 2), 0);
    }

    @Test
    public void failuresReturnFalse()
    {
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream said = new java.io.ByteArrayOutputStream();
        // System.out is swapped for a buffer and restored in finally, so the message about the
        // missing table can be checked.
        System.setOut(new java.io.PrintStream(said, true));
        try {
            assertFalse(dataSet(TwoDimJDBCDataSet.piTableName, "MISSING").dataUpdate());
        }
        finally {
            System.setOut(out);
        }
        // the failed query says why.
        assertTrue(said.toString().contains("MISSING"));
        assertFalse(new TwoDimJDBCDataSet().dataUpdate());
    }
}
