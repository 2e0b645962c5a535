package personal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a picture file to a path (the avatar screens keep the picked picture there before it is
 * uploaded). Copying a file onto itself leaves it as it is. Returns whether the target holds
 * the picture.
 */
public class FileCopier {

    public boolean copy(File source, String targetPath) {
        if (source == null || targetPath == null || !source.isFile()) {
            return false;
        }
        File target = new File(targetPath);
        try {
            if (source.getCanonicalPath().equals(target.getCanonicalPath())) {
                return true;
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            File temp = new File(targetPath + ".tmp");
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            if (target.exists()) {
                target.delete();
            }
            return temp.renameTo(target);
        } catch (IOException e) {
            return false;
        }
    }

    public boolean copyFile(File source, String targetPath) {
        return copy(source, targetPath);
    }

    public boolean saveImage(File source, String targetPath) {
        return copy(source, targetPath);
    }
}
