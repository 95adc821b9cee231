/*
 * Holds the fields of a new account's registration, set one by one through setters that store each
 * value as given. Every field is a String that starts null, so a field never set stays null, and
 * nothing here checks required fields, formats or the password.
 */
package melnevex.lib.data.model.request;

/**
 * The body of a new account's registration.
 */
public class RegisterRequest {

    private String melnevexId;
    private String email;
    private String password;
    private String firstName;
    private String lastName;
    /**
     * Free text: no set of allowed values is checked here.
     */
    private String gender;
    /**
     * Kept as text; no date format is parsed or enforced here.
     */
    private String birthDay;
    private String appCode;
    private String machineId;

    public String getMelnevexId() {
        return melnevexId;
    }

    public void setMelnevexId(String melnevexId) {
        this.melnevexId = melnevexId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }
}
