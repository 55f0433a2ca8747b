/*
 * Factory the banner calls once for each page it instantiates, to get a fresh holder.
 */
package kt.milik.sendiri.sendiricustomview.banner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
