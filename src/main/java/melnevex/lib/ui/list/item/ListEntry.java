package melnevex.lib.ui.list.item;

/**
 * One entry of the library list: a library item (usually a UserLibraryInfo) with the kind of
 * content it is, which picks its shelf and how it opens.
 */
public class ListEntry {

    /** The kind of content of an entry. */
    public enum Type {
        NONE, BOOK, MAGAZINE, NEWSPAPER, AUDIO, DISNEY, WRITER, SKILLLANE
    }

    private final Type type;
    private final Object data;

    public ListEntry(Type type, Object data) {
        this.type = type == null ? Type.NONE : type;
        this.data = data;
    }

    public Type getType() {
        return type;
    }

    /** The library item this entry stands for. */
    public Object getData() {
        return data;
    }
}
