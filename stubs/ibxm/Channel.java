// A plain stand-in for IBXM's Channel, not the real engine: it mixes nothing, so ampl stays 0.
package ibxm;

class Channel {
    int ampl;
}
