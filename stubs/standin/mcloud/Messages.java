package standin.mcloud;

import java.util.ArrayList;
import java.util.List;

/**
 * One account's backed-up SMS and MMS messages.
 */
final class Messages {
    final List<Object> list = new ArrayList<Object>();
}
