/*
 * Plain holder of one role update, with a getter and a setter per field and no checks;
 * RoleInfoDb.save writes its six fields to a row and getRoleInfo fills a new one from that row.
 */
package analy.core.internal.store;

/**
 * One buffered role update, as saved in RoleInfoDb.
 */
public class RoleInfo {

    private String uid;
    private String username;
    private String serverId;
    private String roleName;
    private String roleLevel;
    /**
     * Kept as a string; nothing here parses or checks its format.
     */
    private String time;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
