/*
 * Refreshes a file's modification time, then trims its folder to a size limit, all on one
 * background thread. clean queues a task on a single-thread executor, so tasks run one at a time
 * in the order they are submitted. Each task touches the file, sums the sizes of every entry in
 * the parent folder, sorts the entries with FileComparator, and deletes them in that order until
 * the total fits. The limit is read by casting the cleaner to PositiveLongValue, so a subclass
 * must also be of that type.
 */
package com.daltedex.ads.naga.internal;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class CacheCleaner implements CacheUsage {

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void clean(final File file) {
        // The returned Future is dropped, so an exception thrown inside the task never reaches the
        // caller.
        executor.submit(new CleanTask(file));
    }

    public class CleanTask implements Callable {

        public final File file;

        public CleanTask(File file) {
            this.file = file;
        }

        @Override
        public Object call() throws Exception {
            CacheCleaner cleaner = CacheCleaner.this;
            File file = this.file;

            if (file.exists()) {
                long now = System.currentTimeMillis();
                // setLastModified can return false. The branches below then force a real write so
                // the time still moves.
                if (!file.setLastModified(now)) {
                    // An empty file is deleted and recreated
                    if (file.length() == 0) {
                        // If the delete or the create fails, the task throws IOException and the
                        // folder trim below does not run.
                        if (file.delete() && file.createNewFile()) {
                            // no-op
                        } else {
                            throw new IOException(StringDecoder.decode("") + file);
                        }
                    } else {
                        // Rewrite the last byte so the modification time changes
                        RandomAccessFile raf = new RandomAccessFile(file, StringDecoder.decode(""));
                        raf.seek(file.length() - 1);
                        byte b = raf.readByte();
                        raf.seek(file.length() - 1);
                        raf.write(b);
                        raf.close();
                    }

                    if (file.lastModified() >= now) {

                    } else {
                        String logMessage = StringDecoder.decode("") + new Date(file.lastModified()) + file.getAbsolutePath();
                    }
                }
            }

            File folder = file.getParentFile();
            long currentSize = 0;
            List<File> files = new LinkedList<File>();
            // listFiles returns null when the folder cannot be listed. The list then stays empty
            // and nothing is deleted.
            File[] children = folder.listFiles();
            if (children != null) {
                files = Arrays.asList(children);
                // The order FileComparator gives decides which files are deleted first.
                Collections.sort(files, new FileComparator());
            }
            for (File file2 : files) {
                // The total counts every entry, including the file just touched. For example,
                // files of 40, 30 and 50 bytes give 120.
                currentSize += file2.length();
            }
            // Delete files in sorted order until the total size fits the limit
            for (File file3 : files) {
                // With a limit of 80 and the order 40, 30, 50, the 40-byte file is deleted, the
                // total drops to 80 and the loop stops. A failed delete leaves the total
                // unchanged, and the loop moves on to the next file.
                if (currentSize <= ((PositiveLongValue) cleaner).value) {
                    break;
                }

                long size2 = file3.length();
                long j = 0;

                if (file3.delete()) {
                    j = size2;
                    currentSize -= j;
                    String logMessage = StringDecoder.decode("") + file3 + StringDecoder.decode("");
                } else {
                    String logMessage = StringDecoder.decode("") + file3 + StringDecoder.decode("");
                }
            }

            return null;
        }
    }
}
