/*
 * Copies one asset file, or a whole asset directory tree, into the file system by recursing
 * through AssetManager listings. Each file is streamed in 1 KB chunks.
 */
package app.util2;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 资源拷贝
 * 
 * 
 */
public class AssetCopier {
	public Context context;

	public AssetCopier(Context acontext) {
		context = acontext;
	}

	public boolean copyAsset(String assetPath, String targetPath) throws IOException {
		AssetManager assetManager = context.getAssets();
		String[] files = assetManager.list(assetPath);
		// AssetManager.list returns no names for a plain file, so an empty listing selects the
		// single-file copy.
		if (files.length <= 0) {
			int read = 0;
			// assetPath is not a directory
			InputStream input = assetManager.open(assetPath);
			FileOutputStream output = new FileOutputStream(new File(targetPath));
			byte[] buffer = new byte[1024];

			while ((read = input.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}
			output.flush();
			input.close();
			output.close();
			return true;
		} else {
			// assetPath is a directory
			new File(targetPath).mkdirs();
			for (String file : files) {
				// An empty assetPath lists the asset root, and joining it would give a leading
				// "/", so its children are passed by bare name.
				if ("".equals(assetPath)) {
					copyAsset(file, targetPath + "/" + file);
				} else {
					copyAsset(assetPath + "/" + file, targetPath + "/" + file);
				}
			}
			return true;
		}
	}
}
