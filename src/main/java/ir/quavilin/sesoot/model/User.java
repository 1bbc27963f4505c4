/*
 * Keeps the user's profile as a database row and as a lazily loaded shared instance. The cell
 * number, whose presence means logged in, lives in shared preferences under KEY_CELL_NUMBER and is
 * cached in the field. setCellNumber writes both, and logout clears both and deletes every stored
 * User row. UserDeserializer builds a User from JSON.
 */
package ir.quavilin.sesoot.model;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import ir.quavilin.sesoot.BaseApplication;
import ir.quavilin.util.Prefs;

/**
 * Persisted through SugarRecord; cellNumber is the unique column.
 */
@Table(name = "User")
public class User extends SugarRecord {
    private static User instance;

    @Column(name = "cellNumber", unique = true)
    String cellNumber;
    @Column(name = "firstName")
    String firstName;
    @Column(name = "lastName")
    String lastName;
    @Column(name = "mail")
    String mail;
    @Column(name = "birthDate")
    String birthDate;
    @Column(name = "stateId")
    int stateId;

    public User() {
        super();
    }

    public User(String firstName, String lastName, String mail, String birthDate, int stateId) {
        super();

        populate(firstName, lastName, mail, birthDate, stateId);
    }

    /**
     * Loads the first stored User row once; if the table is empty, a blank unsaved User becomes
     * the instance instead.
     */
    public static User getInstance() {
        if (instance == null) {
            instance = first(User.class);

            if (instance == null)
                instance = new User();
        }
        return instance;
    }

    /**
     * Also fills cellNumber, reading preferences when the field is still null, so a deserialized
     * or copied profile picks up the logged-in number.
     */
    private void populate(String firstName, String lastName, String mail, String birthDate, int stateId) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.mail = mail;
        this.birthDate = birthDate;
        this.stateId = stateId;
        cellNumber = getCellNumber();
    }

    public String getCellNumber() {
        // The field caches the preference value; a null result means no number is stored, and the
        // lookup repeats on the next call.
        if (cellNumber == null) {
            cellNumber = Prefs.getPreferences(BaseApplication.getAppContext()).getString("KEY_CELL_NUMBER", null);
        }
        return cellNumber;
    }

    public void setCellNumber(String cellNumber) {
        Prefs.getEditor(BaseApplication.getAppContext()).putString("KEY_CELL_NUMBER", cellNumber).apply();

        this.cellNumber = cellNumber;
    }

    /**
     * Only cellNumber is reset on this object; the static instance and the other fields are left
     * as they are.
     */
    public void logout() {
        Prefs.getEditor(BaseApplication.getAppContext()).remove("KEY_CELL_NUMBER").apply();
        deleteAll(User.class);

        cellNumber = null;
    }

    public boolean isLoggedIn() {
        return getCellNumber() != null;
    }

    // Copies this user's fields into the shared instance before storing the record.
    @Override
    public long save() {
        getInstance().populate(firstName, lastName, mail, birthDate, stateId);

        // Stores this object, which may not be the shared instance that has just received its
        // fields.
        return super.save();
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMail() {
        return mail;
    }

    public String getBirthDate() {
        return birthDate;
    }

    /**
     * index is a position in State's name list, not stateId.
     */
    public String getStateName(int index) {
        return State.getInstance().getNameAt(index);
    }

    public int getStateId() {
        return stateId;
    }

    public static class UserDeserializer implements JsonDeserializer<User> {
        @Override
        public User deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject jsonObject = json.getAsJsonObject();

            // JsonObject.get returns null for a missing key, so any absent field here throws
            // NullPointerException; the cell number comes from preferences through populate, not
            // from JSON.
            String firstName = jsonObject.get("first_name").getAsString();
            String lastName = jsonObject.get("last_name").getAsString();
            String email = jsonObject.get("email").getAsString();
            String birthDate = jsonObject.get("birth_date").getAsString();
            int stateId = jsonObject.get("state_id").getAsInt();

            return new User(firstName, lastName, email, birthDate, stateId);
        }
    }
}
