// Stand-in for the ad library's ad request and its builder, which the app's code calls under
// these names. Ad services are not rebuilt: a request carries nothing.
package unnamed;

public class iu {

    public static class a {
        public iu a() {
            return new iu();
        }
    }
}
