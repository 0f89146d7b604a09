/*
 * Holds the paging values for reading one place's stream: the place id, how many items and how
 * many comments to request, and a maximum timestamp. There is no no-argument constructor, so all
 * four are given at creation.
 */
package co.quaretro.nearbox.api.input;

public class GetPlaceStreamInput extends AbstractInput {
    private long placeId;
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

    public long getPlaceId() {
        return placeId;
    }

    public void setPlaceId(long placeId) {
        this.placeId = placeId;
    }

    /**
     * The order differs from the fields, with placeId last: new GetPlaceStreamInput(20, 3, 0, 42)
     * sets count 20, commentsCount 3, maxTimestamp 0 and placeId 42.
     */
    public GetPlaceStreamInput(long count, long commentsCount, long maxTimestamp, long placeId) {
        super();
        this.placeId = placeId;
        this.count = count;
        this.commentsCount = commentsCount;
        this.maxTimestamp = maxTimestamp;
    }
}
