/*
 * Pairs an antar_id with a password; the no-argument constructor leaves both null.
 */
package id.co.seldalor.transport.driver.kelas;

public class LoginItem {

    private String antar_id, password;



    public LoginItem() {

    }


    public LoginItem(String antar_id, String password) {
        this.antar_id = antar_id;
        this.password = password;
    }
}
