package MITI.bridges.atlas.export.api;

import java.util.ArrayList;
import java.util.List;

/** Splits a list into consecutive pieces of a size; a size below 1 keeps the list whole. */
public class Chunk {

    public static <T> List<List<T>> ofSize(List<T> list, int size) {
        List<List<T>> chunks = new ArrayList<>();
        // 5 items with size 2 give [2, 2, 1] items; size 0 gives one chunk of all 5; an empty list
        // gives no chunks. Each chunk is a copy of its range.
        int step = size < 1 ? Math.max(list.size(), 1) : size;
        for (int i = 0; i < list.size(); i += step) {
            chunks.add(new ArrayList<>(list.subList(i, Math.min(i + step, list.size()))));
        }
        return chunks;
    }
}
