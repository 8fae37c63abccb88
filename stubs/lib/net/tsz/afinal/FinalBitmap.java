// Stand-in for the afinal library's FinalBitmap, an image loader (not the real library).
// The app only declares fields of this type, so it has no members.
package net.tsz.afinal;

public class FinalBitmap {
}
