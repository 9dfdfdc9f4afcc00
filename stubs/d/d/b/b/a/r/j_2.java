// Stand-in for the ads SDK (which is not served): its native ad, as a blank type.
package d.d.b.b.a.r;

public class j_2 {
}
