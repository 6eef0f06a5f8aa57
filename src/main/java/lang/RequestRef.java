package lang;

/** Holds the page's request for the job that answers it. */
public final class RequestRef {
    public Object element;
}
