/*
 * Represents one contact entry, either a person or a department, as a Serializable value. An entry
 * can be built from a "type:..." string, a Department, a User or a Friend, and can be turned back
 * into a Department or a User. The TYPE_ constants are the values kept in type: the Department
 * constructor sets TYPE_UC_O, the User and Friend constructors set TYPE_UC_U, and the string
 * constructor copies the text before the first colon. equals and hashCode depend only on id, so
 * entries with the same id count as one in sets and as map keys.
 */
package com.minonix.iportal.db.app.conncat;

import com.minonix.iportal.db.user.Friend;
import com.minonix.iportal.db.user.User;

import java.io.Serializable;

public class ContactItem implements Serializable {
    public static final String TYPE_SMS = "sms";
    public static final String TYPE_UC_A = "uc_a";
    public static final String TYPE_UC_U = "uc_u";
    public static final String TYPE_UC_B = "uc_b";
    public static final String TYPE_UC_G = "uc_g";
    public static final String TYPE_UC_C = "uc_c";
    public static final String TYPE_UC_O = "uc_o";
    public static final String TYPE_EMAIL = "email";

    /**
     * Parses "type:(id)name"; a trailing ":r" marks a cascading entry.
     *
     * @param value
     */
    public ContactItem(String value) {
        // Worked trace: "uc_u:(12)Alice:r" gives pos 4, type "uc_u", right "(12)Alice", cascade
        // true, name "Alice", pos1 4, uid "12" and id 12.
        int pos = value.indexOf(":");
        if(pos==-1){//返回无
           // Without a colon, only type is set, to ""; name stays null, id stays 0 and cascade
           // stays false.
           type = "";
           return;
        }
        type = value.substring(0, pos);
        String right = null;
        // Only a suffix after the type is stripped; a value like "uc_u:r" makes substring(5, 4)
        // throw StringIndexOutOfBoundsException.
        if (value.endsWith(":r")) {
            right = value.substring(pos + 1, value.length() - 2);
            cascade = true;
        } else {
            right = value.substring(pos + 1, value.length());
            cascade = false;
        }
        // The regex is greedy, so it removes everything from the first "(" to the last ")":
        // "(1)A(2)B" leaves the name "B".
        name = right.replaceAll("\\(.*\\)", "");
        // When right is only "(12)", the name is "" and indexOf returns 0, so uid is empty and id
        // becomes 0.
        int pos1 = right.indexOf(name);
        if (pos1 == -1) {
            id = 0;
        } else {
            // Takes the text before the name and drops every parenthesis; "(12)" becomes "12".
            String uid = right.substring(0, pos1).replaceAll("\\(", "").replaceAll("\\)", "");
            if (uid.length() == 0) {
                id = 0;
            } else {
                // Non-numeric text, or digits beyond long range, throws NumberFormatException.
                id = Long.parseLong(uid);//id 是long 类型的
            }
        }
    }

    private static final long serialVersionUID = 1L;
    private long id;
    private String photoUrl;
    private String name;
    private boolean isDept;
    private String sex;
    private String mobilePhone;
    private String telephone;
    private String remark;
    private long parentDeptId;
    private boolean hasPhoto;
    private boolean isAdd = false;
    private boolean noUser = false;
    private boolean isActivated = false;

    private boolean hasPerm = false;

    private boolean cascade = false;

    /**
     * The no-argument constructor leaves type at TYPE_UC_U; the string constructor always
     * overwrites it.
     */
    private String type = TYPE_UC_U;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDept() {
        return isDept;
    }

    public void setDept(boolean isDept) {
        this.isDept = isDept;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getParentDeptId() {
        return parentDeptId;
    }

    public void setParentDeptId(long parentDeptId) {
        this.parentDeptId = parentDeptId;
    }

    public boolean isHasPhoto() {
        return hasPhoto;
    }

    public void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    public ContactItem() {
    }

    /**
     * Marks the entry as a department by setting isDept to true and type to TYPE_UC_O; the phone,
     * sex and remark fields stay null.
     */
    public ContactItem(Department department) {
        this.id = department.getId();
        this.photoUrl = department.getIconUrl();
        this.name = department.getName();

        this.parentDeptId = department.getParentDeptId();
        this.hasPerm = department.isHasPerm();
        this.isDept = true;
        this.isFriend = false;
        this.type = TYPE_UC_O;
    }

    public ContactItem(User user) {
        this.photoUrl = user.getIconUrl();
        this.id = user.getId();
        this.isDept = false;
        this.mobilePhone = user.getMobilePhone();
        this.name = user.getUserName();
        this.remark = user.getRemark();
        this.sex = user.getSex();
        this.telephone = user.getTelephone();
        this.hasPhoto = user.isHasPhoto();
        this.isActivated = user.isActivated();
        // The user's orgId is stored as parentDeptId.
        this.parentDeptId = user.getOrgId();
        this.isFriend = false;
        this.type = TYPE_UC_U;
    }
    /**
     * Uses the friend's userId as id and sets isFriend to true; mobilePhone, telephone, sex and
     * parentDeptId stay unset.
     */
    public ContactItem(Friend friend) {
        this.photoUrl = friend.getIconUrl();
        this.id = friend.getUserId();
        this.isDept = false;
        this.name = friend.getUserName();
        this.remark = friend.getRemark();
        this.hasPhoto = friend.isHasPhoto();
        this.isActivated = friend.isActivated();
        this.isFriend = true;
        this.type = TYPE_UC_U;
    }

    /**
     * Copies only the icon URL, id, name, parent department id and permission flag into a new
     * Department.
     */
    public Department convert2Department() {
        Department department = new Department();
        department.setIconUrl(this.photoUrl);
        department.setId(this.id);
        department.setName(this.name);
        department.setParentDeptId(this.parentDeptId);
        department.setHasPerm(this.hasPerm);
        return department;
    }

    /**
     * Builds a new User from the person fields; parentDeptId, type and cascade are not carried
     * over.
     */
    public User convert2User() {
        User user = new User();
        user.setIconUrl(this.photoUrl);
        user.setId(this.id);
        user.setMobilePhone(this.mobilePhone);
        user.setRemark(this.remark);
        user.setSex(this.sex);
        user.setTelephone(this.telephone);
        user.setUserName(this.name);
        user.setHasPhoto(this.hasPhoto);
        user.setActivated(this.isActivated);
        user.setHasPhoto(this.hasPhoto);
        return user;
    }

    public boolean isHasPerm() {
        return hasPerm;
    }

    public void setHasPerm(boolean hasPerm) {
        this.hasPerm = hasPerm;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public boolean isNoUser() {
        return noUser;
    }

    public void setNoUser(boolean noUser) {
        this.noUser = noUser;
    }

    public boolean isActivated() {
        return isActivated;
    }

    public void setActivated(boolean isActivated) {
        this.isActivated = isActivated;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // XORs the high 32 bits of the long id into the low 32 bits before the cast, so ids that
        // differ only in their upper bits still hash differently.
        result = prime * result + (int) (id ^ (id >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so an instance of a subclass never equals a ContactItem.
        if (getClass() != obj.getClass())
            return false;
        ContactItem other = (ContactItem) obj;
        // Only id is compared, so a department and a user that share an id are equal even though
        // their type and isDept differ.
        if (id != other.id)
            return false;
        return true;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isCascade() {
        return cascade;
    }

    public void setCascade(boolean cascade) {
        this.cascade = cascade;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    /**
     * Declared after its accessors and defaults to false; only the Friend constructor and
     * setFriend set it to true.
     */
    private boolean isFriend;

}
