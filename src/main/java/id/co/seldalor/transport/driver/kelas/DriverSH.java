/*
 * Keeps driver session and profile values as strings in one private SharedPreferences file,
 * reached through a lazily created shared instance. getInstance stores the first Context it
 * receives, and every later call returns that same object. Keys are the string constants declared
 * below. setData writes one value with a synchronous commit, and getData reads it back as an empty
 * string when it is missing. isLogin depends on the TOKEN entry, which clear removes along with
 * everything else.
 */
package id.co.seldalor.transport.driver.kelas;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import id.co.seldalor.transport.driver.additional.L;

public class DriverSH {

    /**
     * Shared instance set by getInstance. The public constructor can still create separate
     * objects, and those read and write the same named file.
     */
    public static DriverSH me = null;

    SharedPreferences pref;
    /**
     * Held for the object's lifetime, because every read and write reopens the file through it.
     */
    public Context c;

    public static DriverSH getInstance(Context c) {
        if (me == null) {
            me = new DriverSH(c);
        }
        return me;
    }

    public DriverSH(Context c) {
        this.c = c;
    }


    /**
     * Looked up on each call rather than cached here; the platform hands back the same preferences
     * object for the same name.
     */
    private SharedPreferences getSharedPreferences() {
        return c.getSharedPreferences("telkomdriver_pref", Context.MODE_PRIVATE);
    }

    public void setData(String key, String value) {

        // commit blocks until the write finishes, so the value is persisted before the method
        // returns.
        getSharedPreferences().edit().putString(key, value).commit();
        L.x("SET DATA " + key);
    }

    public String getData(String key) {
        // Missing keys read as an empty string.
        String x = getSharedPreferences().getString(key, "");
        L.x("GET DATA " + key);
        return x;
    }

    public void clear() {
        // Removes every key, including TOKEN, so isLogin returns false afterwards.
        getSharedPreferences().edit().clear().commit();
    }

    public boolean isLogin() {
        // Any non-empty stored token counts as logged in; its content is not checked.
        return !TextUtils.isEmpty(getData(TOKEN));
    }

    // DRIVER DATA
    public static final String GCM_TOKEN = "fcm_token";
    /**
     * Each constant's value is the preference key it names; changing one means entries saved under
     * the old key are no longer found.
     */
    public static final String DELETED_AT = "deleted_at";
    public static final String STATUS_DRIVER = "status_driver";

    public static final String ANTAR_ID = "antar_id";
    public static final String MSISDN_DRIVER = "msisdn_driver";
    public static final String EMAIL = "email";
    public static final String NOMOR_SIM = "nomor_sim";
    public static final String SURAT_KETERANGAN_SIM = "surat_keterangan_sim";
    public static final String NOMOR_BUKTI_PEMBAYARAN = "nomor_bukti_pembayaran";
    public static final String NOMOR_REKENING = "nomor_rekening";
    public static final String NAMA_REKENING = "nama_rekening";
    public static final String BANK = "bank";
    public static final String TOKEN = "token";
    public static final String DOMISILI_PROPINSI = "domisili_propinsi";
    public static final String DOMISILI_KOTAMADYA = "domisili_kotamadya";
    public static final String DOMISILI_KECAMATAN = "domisili_kecamatan";
    public static final String DOMISILI_KELURAHAN = "domisili_kelurahan";
    public static final String DOMISILI_RW = "domisili_rw";
    public static final String DOMISILI_RT = "domisili_rt";
    public static final String STATUS = "status";
    public static final String ISLOGIN = "islogin";
    public static final String NO_KTP = "no_ktp";
    public static final String MASA_BERLAKU_SIM = "masa_berlaku_sim";
    public static final String DOMISILI_ALAMAT = "domisili_alamat";
    public static final String NOMOR_BUKTI_PEMBAYARAN_REKOMENDATOR = "nomor_bukti_pembayaran_rekomendator";
    public static final String PASSWORD = "password";
    public static final String CURRENT_LOCATION = "current_location";
    public static final String REKOMENDATOR_ID = "rekomendator_id";
    public static final String PENDAFTAR_ID = "pendaftar_id";
    public static final String NAMA = "nama";
    public static final String TGL_LAHIR = "tgl_lahir";
    public static final String TGL_PENDAFTARAN = "tgl_pendaftaran";
    public static final String CREATED_AT = "created_at";
    public static final String UPDATED_AT = "updated_at";
    public static final String COUNTER_CANCEL_ORDER = "counter_cancel_order";
    public static final String ADMINISTRATOR_ID = "administrator_id";
    public static final String FOTO_DRIVER = "foto";
    public static final String IDCARD = "idcard";
    public static final String TSHIRT = "tshirt";
    public static final String ID = "id";
    public static final String MASA_BERALKU_KTP = "masa_berlaku_ktp";
    public static final String FOTOCOPY_SIM = "fotocopy_sim";
    public static final String NAMA_ISTRI = "nama_istri";
    public static final String JENIS_KENDARAAN = "jenis_kendaraan";
    public static final String JENIS_KENDARAAN_ACTIVE = "jenis_kendaraan_active";
    public static final String MSISDN_ANTAR = "msisdn_antar";
    public static final String KETERANGAN = "keterangan";
    public static final String TGL_PENYERAHAN_IDCARD = "tgl_penyerahan_idcard";
    public static final String TGL_PENYERAHAN_TSHRIT = "tgl_penyerahan_tshirt";
    public static final String AGAMA = "agama";
    public static final String KELAMIN = "kelamin";

    public static final String TGL_PENYERAHAN_PONSEL = "tgl_penyerahan_ponsel";
    public static final String PONSEL = "ponsel";

    public static final String TGL_PENYERAHAN_JAKET = "tgl_penyerahan_jaket";
    public static final String JAKET_HUJAN = "jaket_hujan";

    public static final String LIST_KENDARAAN = "list_kendaraan_n";
    public static final String STATUS_ACTIVE = "status_active";
    public static final String LANGUAGE = "lang";

    public static final String STATUS_ARMADA = "status_armada";
    public static final String SURAT_KETERANGAN_DOMISILI = "surat_keterangan_domisili";
    public static final String FOTOCOPY_KTP = "fotocopy_ktp";
    public static final String ID_ORDER_TAKE = "idorder_take";
    public static final String ID_ORDER_PICKUP = "idorder_pickup";
    public static final String TGL_PENYERAHAN_BAJU = "tgl_penyerahan_baju";
    public static final String TGL_PENYERAHAN_HELM = "tgl_penyerahan_helm";
    public static final String PROMO_ADA = "promo_ada";
    public static final String BAJU = "baju";
    public static final String TGL_PENYERAHAN_JAKET_HUJAN = "tgl_penyerahan_jaket_hujan";
    public static final String PARAMETER_RADIUS = "parameter_radius";
    public static final String PARAMETER_NO_CONNECTION = "parameter_no_connection";
    /**
     * Distinct from GCM_TOKEN, whose key is fcm_token; the two constants address different
     * entries.
     */
    public static final String KEY_GCM_TOKEN = "key_gcm_token";

    /**
     * Top-up keys share a short tp_ prefix.
     */
    public static final String TOPUP_ID = "tp_id";
    public static final String TOPUP_METODE = "tp_metode";
    public static final String TOPUP_NOMINAL = "tp_nominal";
    public static final String TOPUP_KETERANGAN = "tp_keterangan";

    /**
     * Language codes; "in" is the legacy Java code for Indonesian, the same one GeneralUtils uses
     * for its Indonesian locale.
     */
    public static final String ENGLISH = "en";
    public static final String INDONESIA = "in";
}
