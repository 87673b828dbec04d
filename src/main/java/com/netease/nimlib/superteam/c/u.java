/*
 * a(f) reads from the packet, in this fixed order, a string, a count, that many c_2 entries, a
 * boolean and a long, then returns null; the getters hand the values back, and the flag stays
 * false until a() runs.
 */
package com.netease.nimlib.superteam.c;

import com.netease.nimlib.d.d.a_2;
import com.netease.nimlib.d.d.b_2;
import com.netease.nimlib.push.packet.b.c_2;
import com.netease.nimlib.push.packet.c.d_2;
import com.netease.nimlib.push.packet.c.f;

import java.util.ArrayList;
import java.util.List;

@b_2(a = 0x15, b = "113")
public class u extends a_2 {

    public u()
    {
        f = false;
    }

    @Override
    public f a(f packet)
            throws Exception
    {
        c = packet.i();
        // A count of 0 gives an empty list rather than null.
        int num = packet.g();
        d = new ArrayList<c_2>(num);
        for (int i = 0; i < num; i++)
            d.add(d_2.a(packet));

        f = packet.k();
        e = packet.h();
        return null;
    }

    public List<c_2> b()
    {
        // Returns the stored list itself, not a copy; it is null before a() has run.
        return d;
    }

    public long c()
    {
        return e;
    }

    public boolean d()
    {
        return f;
    }

    public String a()
    {
        return c;
    }

    private String c;
    private List<c_2> d;
    private long e;
    private boolean f;
}
