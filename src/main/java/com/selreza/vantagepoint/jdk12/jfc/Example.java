package com.selreza.vantagepoint.jdk12.jfc;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.Timer;

/**
 * Shows a viewer of this package on a data file in a window:
 * <pre>Example VIEWER FILE [ANALYSIS] [--scroll]</pre>
 * FILE is a CSV file, or a JDBC URL followed by a table name. The viewer, the analysis viewer and
 * the scroll panel are looked up by name at run time, so this class depends on none of them.
 */
public class Example {

    static final String PACKAGE = "com.selreza.vantagepoint.jdk12.jfc.";

    public static void main(String[] args) {
        try {
            Vector words = new Vector();
            boolean scroll = false;
            for (int i = 0; i < args.length; i++) {
                if (args[i].equals("--scroll")) scroll = true;
                else words.addElement(args[i]);
            }
            boolean jdbc = words.size() > 1 && ((String) words.elementAt(1)).startsWith("jdbc:");
            int count = jdbc ? 3 : 2;
            if (words.size() < count || words.size() > count + 1)
                throw new Exception("usage: Example VIEWER FILE|JDBC-URL TABLE [ANALYSIS] [--scroll]");
            final Class viewer = find((String) words.elementAt(0), "viewer", Component.class);
            final Class analysis = words.size() > count
                ? find((String) words.elementAt(count), "analysis viewer", AnalysisViewer.class) : null;
            final DataSet data = jdbc ? loadTable((String) words.elementAt(1), (String) words.elementAt(2))
                : load((String) words.elementAt(1));
            final boolean inPanel = scroll;
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    try {
                        show(viewer, analysis, data, inPanel);
                    } catch (Exception e) {
                        fail(e);
                    }
                }
            });
        } catch (Exception e) {
            fail(e);
        }
    }

    /** Ends the program with a one-line message. */
    static void fail(Throwable e) {
        if (e instanceof InvocationTargetException) e = e.getCause();
        String message = e.getMessage();
        System.err.println("Example: " + (message == null || e instanceof RuntimeException ? e.toString() : message));
        System.exit(1);
    }

    /** Returns the class of this package with the given simple name, which must be a kind of viewer. */
    static Class find(String name, String what, Class kind) throws Exception {
        Class c;
        try {
            c = Class.forName(PACKAGE + name);
        } catch (ClassNotFoundException e) {
            throw new Exception("unknown " + what + " " + name);
        }
        if (!kind.isAssignableFrom(c) || !DataViewer.class.isAssignableFrom(c))
            throw new Exception(name + " is not a " + what);
        return c;
    }

    /** Shows the viewer on the data, or on the analysis of the data, in a window. */
    static void show(Class viewerClass, Class analysisClass, DataSet data, boolean scroll) throws Exception {
        if (analysisClass != null) data = (DataSet) create(analysisClass, data);
        final DataViewer viewer = create(viewerClass, data);
        // A viewer is configured under its hold, as a host does.
        viewer.setHold(true);
        listen(viewer);
        viewer.setHold(false);
        JFrame frame = new JFrame(shortName(viewerClass));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(scroll ? scrollPanel(viewer) : (Component) viewer);
        frame.setSize(640, 480);
        frame.setVisible(true);
        new Timer(100, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                viewer.animationFrame();
            }
        }).start();
    }

    /** Creates a viewer on hold through its (DataSet, boolean) constructor, then releases it. */
    static DataViewer create(Class c, DataSet data) throws Exception {
        Constructor[] constructors = c.getConstructors();
        for (int i = 0; i < constructors.length; i++) {
            Class[] p = constructors[i].getParameterTypes();
            if (p.length == 2 && p[0].isInstance(data) && p[1] == Boolean.TYPE) {
                DataViewer viewer = (DataViewer) constructors[i].newInstance(new Object[] {data, Boolean.TRUE});
                viewer.setHold(false);
                return viewer;
            }
        }
        throw new Exception(shortName(c) + " cannot show a " + shortName(data.getClass()));
    }

    /** Puts the viewer in the first scroll panel whose constructor takes it. */
    static Component scrollPanel(DataViewer viewer) throws Exception {
        String[] panels = {"RowColPanel", "GraphScrollPanel"};
        for (int n = 0; n < panels.length; n++) {
            Constructor[] constructors;
            try {
                constructors = Class.forName(PACKAGE + panels[n]).getConstructors();
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (int i = 0; i < constructors.length; i++) {
                Class[] p = constructors[i].getParameterTypes();
                if (p.length == 1 && p[0].isInstance(viewer))
                    return (Component) constructors[i].newInstance(new Object[] {viewer});
            }
        }
        throw new Exception("no scroll panel for " + shortName(viewer.getClass()));
    }

    /** Adds to each add...Listener method of the viewer a listener that prints every event. */
    static void listen(Object viewer) throws Exception {
        InvocationHandler printer = new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] a) {
                if (m.getDeclaringClass() == Object.class) {
                    if (m.getName().equals("equals")) return Boolean.valueOf(proxy == a[0]);
                    if (m.getName().equals("hashCode")) return Integer.valueOf(System.identityHashCode(proxy));
                    return "Example listener";
                }
                System.out.println(m.getName() + ": " + String.valueOf(a[0]).replace('\n', ' '));
                return null;
            }
        };
        Method[] methods = viewer.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            String name = methods[i].getName();
            Class[] p = methods[i].getParameterTypes();
            if (name.startsWith("add") && name.endsWith("Listener") && p.length == 1
                    && p[0].isInterface() && p[0].getName().startsWith(PACKAGE)) {
                Object listener = Proxy.newProxyInstance(p[0].getClassLoader(), new Class[] {p[0]}, printer);
                methods[i].invoke(viewer, new Object[] {listener});
            }
        }
    }

    static String shortName(Class c) {
        return c.getName().substring(c.getName().lastIndexOf('.') + 1);
    }

    /**
     * Loads a CSV file: the first line names the variables, each further line is one observation,
     * and a first column that is not numeric labels the observations. Blank lines split the rows
     * into layers (a ThreeDimDataSet); a first column of dates gives a TwoDimTimeSeriesDataSet,
     * otherwise a TwoDimDataSet. Empty cells and "?" are missing values. The set comes off hold.
     */
    static DataSet load(String file) throws IOException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setLenient(false);
        Vector layers = new Vector();
        Vector rows = new Vector();
        String[] names = null;
        int first = -1;   // first data column: 0, or 1 after a label column
        boolean dates = false;
        int maxRows = 0;
        BufferedReader in = new BufferedReader(new FileReader(file));
        try {
            String line;
            for (int n = 1; (line = in.readLine()) != null; n++) {
                if (line.trim().length() == 0) {
                    if (rows.size() > 0) layers.addElement(rows);
                    rows = new Vector();
                    continue;
                }
                String[] cells = line.split(",", -1);
                for (int i = 0; i < cells.length; i++) cells[i] = cells[i].trim();
                if (names == null) {
                    names = cells;
                    continue;
                }
                if (cells.length != names.length)
                    throw new IOException(file + ":" + n + ": " + cells.length + " values, but " + names.length + " names on line 1");
                if (first < 0) {
                    dates = date(dateFormat, cells[0]) != null;
                    first = dates || number(cells[0]) == null ? 1 : 0;
                }
                Object label = first == 0 ? null : dates ? (Object) date(dateFormat, cells[0]) : cells[0];
                if (dates && label == null)
                    throw new IOException(file + ":" + n + ": not a date: " + cells[0]);
                double[] values = new double[cells.length - first];
                for (int i = first; i < cells.length; i++) {
                    Double d = number(cells[i]);
                    if (d == null) throw new IOException(file + ":" + n + ": not a number: " + cells[i]);
                    values[i - first] = d.doubleValue();
                }
                rows.addElement(new Object[] {label, values});
                maxRows = Math.max(maxRows, rows.size());
            }
        } finally {
            in.close();
        }
        if (rows.size() > 0) layers.addElement(rows);
        if (layers.size() == 0) throw new IOException(file + ": no observations");
        int numVariables = names.length - first;
        DataSet data;
        if (dates) data = new TwoDimTimeSeriesDataSet(numVariables, true);
        else if (layers.size() > 1) data = new ThreeDimDataSet(numVariables, maxRows, layers.size(), true);
        else data = new TwoDimDataSet(numVariables, maxRows, true);
        for (int v = 0; v < numVariables; v++) data.setLabel(0, v, names[v + first]);
        for (int k = 0; k < layers.size(); k++) {
            rows = (Vector) layers.elementAt(k);
            for (int r = 0; r < rows.size(); r++) {
                Object[] row = (Object[]) rows.elementAt(r);
                double[] values = (double[]) row[1];
                for (int v = 0; v < numVariables; v++) {
                    if (dates) ((TwoDimTimeSeriesDataSet) data).setData(v, ((Date) row[0]).getTime(), values[v]);
                    else data.setData(new int[] {v, r, k}, values[v]);
                }
                if (!dates && row[0] != null) data.setLabel(1, r, row[0]);
            }
        }
        data.setHold(false);
        return data;
    }

    /** The number in a cell, NaN for an empty cell or "?", or null if it is not a number. */
    static Double number(String cell) {
        if (cell.length() == 0 || cell.equals("?")) return Double.valueOf(Double.NaN);
        try {
            return Double.valueOf(cell);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Date date(SimpleDateFormat format, String cell) {
        ParsePosition position = new ParsePosition(0);
        Date d = format.parse(cell, position);
        return position.getIndex() == cell.length() ? d : null;
    }

    /**
     * Loads a database table through a TwoDimJDBCDataSet; a first column of text labels the rows.
     * The driver is found by DriverManager from the class path. The set comes off hold.
     */
    static DataSet loadTable(String url, String table) throws SQLException {
        TwoDimJDBCDataSet data = new TwoDimJDBCDataSet();
        data.setParameter(TwoDimJDBCDataSet.piTableName, table);
        Connection connection = DriverManager.getConnection(url);
        try {
            DatabaseMetaData meta = connection.getMetaData();
            ResultSet columns = meta.getColumns(null, null, meta.storesUpperCaseIdentifiers() ? table.toUpperCase() : table, null);
            if (columns.next()) {
                int type = columns.getInt("DATA_TYPE");
                if (type == Types.CHAR || type == Types.VARCHAR || type == Types.LONGVARCHAR
                        || type == Types.NCHAR || type == Types.NVARCHAR)
                    data.setParameter(TwoDimJDBCDataSet.piLabelField, columns.getString("COLUMN_NAME"));
            }
            columns.close();
            if (!data.dataUpdate(connection)) throw new SQLException("cannot read table " + table + " at " + url);
        } finally {
            connection.close();
        }
        String[] fields = data.getDataFields();
        for (int v = 0; v < fields.length; v++) data.setLabel(0, v, fields[v]);
        data.setHold(false);
        return data;
    }
}
