/*
 * Tracks JSch SFTP progress by adding each reported chunk to a running total and keeping its
 * whole-number percentage of the size passed to init.
 */
package ma.s2m.egate.agent.utils;

import com.jcraft.jsch.SftpProgressMonitor;

public class progressMonitor implements SftpProgressMonitor {
    private long max = 0;
    private long count = 0;
    private long percent = 0;

    @Override
    public void init(int op, String src, String dest, long max) {
        this.max = max;
    }

    @Override
    public boolean count(long count) {
        this.count += count;

        // Percent only changes when it rises, e.g. 512 of 2048 bytes gives 25; both branches
        // return true so the transfer continues.
        if (percent >= this.count * 100 / max) {
            return true;
        }
        percent = this.count * 100 / max;
        return true;
    }

    @Override
    public void end() {

    }
}
