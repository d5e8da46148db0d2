/*
 * An image-loader downloader that opens every URI as a java.net.URL stream and ignores the extra
 * argument. The private constructor leaves INSTANCE as the only instance.
 */
package callid.name.announcer;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class SingletonListener implements ImageDownloader {

    public static final SingletonListener INSTANCE = new SingletonListener();

    private SingletonListener() {
    }

    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        return new URL(imageUri).openStream();
    }
}
