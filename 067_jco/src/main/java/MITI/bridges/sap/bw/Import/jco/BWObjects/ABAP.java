package MITI.bridges.sap.bw.Import.jco.BWObjects;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** An ABAP routine: its id and its code lines, kept in line-number order. */
public class ABAP {
    private final String id;
    /**
     * Each entry is {line number, code}; the number stays as text and is parsed only when the code
     * is read.
     */
    private final List<String[]> lines = new ArrayList<>();

    public ABAP(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * The code comes first here but is stored second; duplicate numbers are kept.
     */
    public void addCodeLine(String code, String lineNumber) {
        lines.add(new String[] { lineNumber, code });
    }

    /** The code, one line per line number (lines with the same or no number keep their order). */
    public String getCode() {
        List<String[]> sorted = new ArrayList<>(lines);
        // List.sort is stable, so equal numbers keep their order. Unparseable numbers count as 0
        // and sort first: "2", "x", "1" gives x, 1, 2.
        sorted.sort(Comparator.comparingInt(l -> number(l[0])));
        StringBuilder sb = new StringBuilder();
        // Newlines go only between lines, with none at the end; a null code line becomes an empty
        // line.
        for (String[] l : sorted)
            sb.append(sb.length() > 0 ? "\n" : "").append(l[1] == null ? "" : l[1]);
        return sb.toString();
    }

    private static int number(String s) {
        try {
            // Trimming lets padded numbers such as " 12" parse. A null number
            // (NullPointerException) or a non-number (NumberFormatException) is caught below as 0.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return getCode();
    }
}
