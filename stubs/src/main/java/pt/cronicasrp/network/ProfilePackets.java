// Stand-in of the cronicasrp mod's packet kinds (see README).
package pt.cronicasrp.network;

public final class ProfilePackets {
    public static final int SYNC = 1;
    private ProfilePackets() {}
}
