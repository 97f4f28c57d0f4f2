// A plain stand-in for IBXM's Note, not the real engine: own code written from its callers.
package ibxm;

/** One pattern cell: key 1 = C-0 (0 = none), instrument, effect and parameter. */
public class Note {
    public int key, instrument, effect, param;
}
