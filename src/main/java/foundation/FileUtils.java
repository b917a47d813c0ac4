package foundation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import jxl.Workbook;

import org.w3c.dom.Document;

/**
 * File Utilities
 *
 * Holds one current file name; every load reads that file and every save writes it.
 */
public class FileUtils {

    private String FileName = "";

    public FileUtils() {
    }

    public void setFileName(String name) {
        this.FileName = name;
    }

    public String getFileName() {
        return this.FileName;
    }

    /**
     * Returns a field array per non-empty line, split on the literal delimiter; empty fields
     * between delimiters are kept.
     */
    public ArrayList<String[]> loadDataList(String delim) throws Exception {

        ArrayList<String[]> rows = new ArrayList<String[]>();
        for (String[] line : readLines()) {
            rows.add(split(line[1], delim));
        }
        return rows;
    }

    /**
     * Read like a data list; row 0 holds the attribute names, later rows may be shorter.
     */
    public ArrayList<String[]> loadAttributes(String delim) throws Exception {

        // Rows are not padded, so callers must allow for rows shorter than row 0.
        return loadDataList(delim);
    }

    /**
     * Returns a row per non-empty line, each field a number.
     */
    public double[][] loadMX(String delim) throws Exception {

        ArrayList<String[]> lines = readLines();
        double[][] mx = new double[lines.size()][];
        for (int i = 0; i < lines.size(); i++) {
            // Element 0 is the line number, element 1 the text. Rows are as long as their own
            // fields, so the matrix can be jagged.
            String[] fields = split(lines.get(i)[1], delim);
            mx[i] = new double[fields.length];
            for (int j = 0; j < fields.length; j++) {
                try {
                    // Fields are trimmed, so spaces around the delimiter are allowed. An empty
                    // field fails to parse and is reported with its 1-based column.
                    mx[i][j] = Double.parseDouble(fields[j].trim());
                } catch (NumberFormatException e) {
                    throw new Exception("Invalid number \"" + fields[j] + "\" at line " + lines.get(i)[0] + " column " + (j + 1) + ".");
                }
            }
        }
        return mx;
    }

    /**
     * Each non-empty line is id1, id2 and an optional strength; ids are 1-based. The result maps
     * id1 to id2 to the strength. With binary, a line without a strength gets 1.0.
     */
    public Hashtable<Integer, Hashtable<Integer, Double>> loadLinkPairFile(String delim, boolean binary)
            throws Exception {

        Hashtable<Integer, Hashtable<Integer, Double>> pairs = new Hashtable<Integer, Hashtable<Integer, Double>>();
        for (String[] line : readLines()) {
            String[] fields = split(line[1], delim);
            if (fields.length < 2) { throw new Exception("Invalid link pair at line " + line[0] + " - two node ids are needed."); }
            Integer id1;
            Integer id2;
            try {
                id1 = Integer.valueOf(fields[0].trim());
                id2 = Integer.valueOf(fields[1].trim());
            } catch (NumberFormatException e) {
                throw new Exception("Invalid node id at line " + line[0] + " - ids must be whole numbers.");
            }
            double strength = 1.0;
            // A blank third field counts as missing. The 1.0 default stands only with binary;
            // otherwise the line is refused.
            if (fields.length > 2 && !fields[2].trim().equals("")) {
                try {
                    strength = Double.parseDouble(fields[2].trim());
                } catch (NumberFormatException e) {
                    throw new Exception("Invalid strength \"" + fields[2] + "\" at line " + line[0] + ".");
                }
            } else if (!binary) {
                throw new Exception("Missing strength at line " + line[0] + ".");
            }
            // Ids are stored as read, with no range check. A later line with the same id1 and id2
            // overwrites the earlier strength.
            if (!pairs.containsKey(id1)) { pairs.put(id1, new Hashtable<Integer, Double>()); }
            pairs.get(id1).put(id2, strength);
        }
        return pairs;
    }

    public Workbook loadExcelFile() throws Exception {

        return Workbook.getWorkbook(checkFile());
    }

    public Document loadXMLFile() throws Exception {

        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(checkFile());
    }

    /**
     * Writes every step of the series as tab-delimited rows under a line naming the step's index;
     * where lbls holds a label for a row, the row starts with it.
     */
    public void saveMatrixSeries(ArrayList<double[][]> series, String[] lbls) throws Exception {

        // Opening the stream replaces any existing file; the text is UTF-8.
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(this.FileName), StandardCharsets.UTF_8));
        try {
            for (int s = 0; s < series.size(); s++) {
                out.write("Step " + s + "\n");
                double[][] mx = series.get(s);
                for (int i = 0; i < mx.length; i++) {
                    StringBuilder row = new StringBuilder();
                    // Rows past the end of lbls are written without a label.
                    if (i < lbls.length) { row.append(lbls[i]).append("\t"); }
                    for (int j = 0; j < mx[i].length; j++) {
                        // Tabs go only between values, so label "A" and row {1.0, 2.5} give
                        // "A\t1.0\t2.5".
                        if (j > 0) { row.append("\t"); }
                        row.append(mx[i][j]);
                    }
                    out.write(row.append("\n").toString());
                }
            }
        } finally {
            // Closing in finally releases the file even when a write fails.
            out.close();
        }
    }

    private File checkFile() throws Exception {

        File f = new File(this.FileName);
        // Checked before opening, so a missing or unreadable file gives a message naming it.
        if (!f.isFile() || !f.canRead()) { throw new Exception("The file " + this.FileName + " does not exist or cannot be read."); }
        return f;
    }

    /**
     * Returns {line number, text} for every non-empty line of the current file.
     */
    private ArrayList<String[]> readLines() throws Exception {

        ArrayList<String[]> lines = new ArrayList<String[]>();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(checkFile()), StandardCharsets.UTF_8));
        try {
            String line;
            int n = 0;
            while ((line = in.readLine()) != null) {
                // n counts blank lines too, so the numbers in error messages match the lines of
                // the file.
                n++;
                if (!line.trim().equals("")) { lines.add(new String[]{String.valueOf(n), line}); }
            }
        } finally {
            in.close();
        }
        return lines;
    }

    private String[] split(String line, String delim) {

        // Pattern.quote makes the delimiter literal, so "|" or "." split as plain text. Limit -1
        // keeps trailing empty fields: "1,,2," gives {"1", "", "2", ""}.
        return line.split(Pattern.quote(delim), -1);
    }
}
