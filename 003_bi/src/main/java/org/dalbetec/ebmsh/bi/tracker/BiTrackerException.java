package org.dalbetec.ebmsh.bi.tracker;

import org.dalbetec.ebmsh.bi.BiException;

/**
 * Exception of the tracker module; every constructor only forwards its arguments to the matching
 * BiException constructor.
 */
public class BiTrackerException extends BiException {
    public BiTrackerException() {
        super();
    }

    public BiTrackerException(int level, int id) {
        super(level, id);
    }

    public BiTrackerException(int level, int id, String message) {
        super(level, id, message);
    }

    public BiTrackerException(int level, int id, String message, Throwable cause) {
        super(level, id, message, cause);
    }

    public BiTrackerException(int level, int id, Throwable cause) {
        super(level, id, cause);
    }
}
