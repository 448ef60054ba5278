/*
 * Wraps an OkHttp Cookie so it can pass through Java serialization. writeObject writes the
 * cookie's fields one by one, and readObject rebuilds a new Cookie from them. getCookie returns
 * the rebuilt cookie when there is one, and the wrapped cookie otherwise.
 */
package com.netease.mint.platform.network.cookie.store;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

/**
 * 序列化Cookie对象
 */
public class SerializableHttpCookie implements Serializable {
    private static final long serialVersionUID = 6374381323722046732L;

    /**
     * This field is transient, so it is null after deserialization and only decodedCookie holds a
     * value.
     */
    private transient final Cookie originalCookie;
    private transient Cookie decodedCookie;

    public SerializableHttpCookie(Cookie cookie){
        super();
        this.originalCookie = cookie;
    }

    /**
     * A freshly constructed wrapper returns the cookie it was given, while a deserialized one
     * returns the cookie rebuilt in readObject.
     */
    public Cookie getCookie(){
        Cookie bestCookie = originalCookie;
        if(decodedCookie != null){
            bestCookie = decodedCookie;
        }
        return bestCookie;
    }

    private void writeObject(ObjectOutputStream out) throws IOException{
        out.writeObject(this.originalCookie.name());
        out.writeObject(this.originalCookie.value());
        out.writeLong(this.originalCookie.expiresAt());
        out.writeObject(this.originalCookie.domain());
        out.writeObject(this.originalCookie.path());
        out.writeBoolean(this.originalCookie.secure());
        out.writeBoolean(this.originalCookie.httpOnly());
        out.writeBoolean(this.originalCookie.hostOnly());
        out.writeBoolean(this.originalCookie.persistent());
    }

    /**
     * Fields are read in exactly the order writeObject writes them, so a change to one method must
     * be mirrored in the other.
     */
    private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException{
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        boolean persistent = in.readBoolean();

        Cookie.Builder tmp = new Cookie.Builder();
        tmp = tmp.name(name).value(value).expiresAt(expiresAt);
        // hostOnly selects hostOnlyDomain, so a host-only cookie is not widened to subdomains by
        // the round trip.
        tmp = hostOnly ? tmp.hostOnlyDomain(domain) : tmp.domain(domain);
        tmp = tmp.path(path);
        // secure and httpOnly are applied only when true, because the builder starts with both
        // off.
        tmp = secure ? tmp.secure() : tmp;
        tmp = httpOnly ? tmp.httpOnly() : tmp;

        this.decodedCookie = tmp.build();
    }
}
