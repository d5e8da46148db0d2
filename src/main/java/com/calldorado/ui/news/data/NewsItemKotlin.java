package com.calldorado.ui.news.data;

/* One item of the live news; id "-1" is a placeholder row, "-2" an ad row. */
public final class NewsItemKotlin {
    private final String id;
    private final String topicId;
    private final String title;
    private final String description;
    private final String url;
    private final String contentUrl;
    private final String imageUrl;
    private final String imageFallback;
    private final String publishedDate;
    private final String publishedAt;
    private final NewsSource source;
    /**
     * This is the only field that is not final; setContent fills it once the text is fetched.
     */
    private String content;

    /**
     * Feed items from NewsRepositoryKotlin reuse the link as id, url and contentUrl. They also
     * reuse pubDate for both dates and pass "" for both images and the content. As a result,
     * NewsUtils.loadImage shows them the generic picture.
     */
    public NewsItemKotlin(String id, String topicId, String title, String description, String url, String contentUrl,
                          String imageUrl, String imageFallback, String publishedDate, String publishedAt, NewsSource source, String content) {
        this.id = id;
        this.topicId = topicId;
        this.title = title;
        this.description = description;
        this.url = url;
        this.contentUrl = contentUrl;
        this.imageUrl = imageUrl;
        this.imageFallback = imageFallback;
        this.publishedDate = publishedDate;
        this.publishedAt = publishedAt;
        this.source = source;
        this.content = content;
    }

    public final String getId() {
        return id;
    }

    public final String getTopicId() {
        return topicId;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDescription() {
        return description;
    }

    public final String getUrl() {
        return url;
    }

    /** Where the article's text is fetched from. */
    public final String getContentUrl() {
        return contentUrl;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    /**
     * NewsUtils.loadImage uses this only when the image URL is empty.
     */
    public final String getImageFallback() {
        return imageFallback;
    }

    /** The feed's date (RFC 822). */
    public final String getPublishedDate() {
        return publishedDate;
    }

    /**
     * Goes through NewsFormatter.formatTime, so it must also be RFC 822 to read as relative time.
     */
    public final String getPublishedAt() {
        return publishedAt;
    }

    public final NewsSource getSource() {
        return source;
    }

    /** The article's text, "" until fetched. */
    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }
}
