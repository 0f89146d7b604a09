/*
 * Holds the paging values for reading a user stream: how many items and how many comments to
 * request, and a maximum timestamp.
 */
package co.quaretro.nearbox.api.input;

public class GetUserStreamInput extends AbstractInput{
    /**
     * Value the two-argument constructor stores in maxTimestamp when the caller supplies none.
     */
    public static final long DEFAULT_MAX_TIMESTAMP = -1;

    private long count;
    private long commentsCount;
    private long maxTimestamp;

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(long commentsCount) {
        this.commentsCount = commentsCount;
    }

    public long getMaxTimestamp() {
        return maxTimestamp;
    }

    public void setMaxTimestamp(long maxTimestamp) {
        this.maxTimestamp = maxTimestamp;
    }

    public GetUserStreamInput(long count, long commentsCount, long maxTimestamp) {
        super();
        this.count = count;
        this.commentsCount = commentsCount;
        this.maxTimestamp = maxTimestamp;
    }

    /**
     * Same as the three-argument form with DEFAULT_MAX_TIMESTAMP filled in: GetUserStreamInput(20,
     * 3) gives count 20, commentsCount 3 and maxTimestamp -1.
     */
    public GetUserStreamInput(long count, long commentsCount) {
        super();
        this.count = count;
        this.commentsCount = commentsCount;
        this.maxTimestamp = DEFAULT_MAX_TIMESTAMP;
    }
}
