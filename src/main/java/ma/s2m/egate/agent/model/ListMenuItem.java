package ma.s2m.egate.agent.model;

import java.io.Serializable;

/**
 * One row of a ListMenuFragment: icon, title and subtitle resources. Without an icon, iconId
 * stays 0.
 */
public class ListMenuItem implements Serializable {

    public int iconId;
    public int titleId;
    public int subtitleId;

    public ListMenuItem(int iconId, int titleId, int subtitleId) {
        this.iconId = iconId;
        this.titleId = titleId;
        this.subtitleId = subtitleId;
    }

    /**
     * For rows without an icon; 0 is never a valid Android resource id, so it marks the absence.
     */
    public ListMenuItem(int titleId, int subtitleId) {
        this(0, titleId, subtitleId);
    }
}
