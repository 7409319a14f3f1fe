// Stand-in for a library internal (Play services API): the client a remote call runs on.
package app.parcel;

public class ModuleClient extends com.google.android.gms.common.internal.a_2 {
}
