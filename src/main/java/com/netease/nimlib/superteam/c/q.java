/*
 * a(f) reads a list of strings from the packet only when q() returns 5, then always reads a long;
 * b() and a() hand these back, and m() is true only when q() is 5 and r() is 813.
 */
package com.netease.nimlib.superteam.c;

import com.netease.nimlib.d.d.a_2;
import com.netease.nimlib.d.d.b_2;
import com.netease.nimlib.push.packet.c.d_2;
import com.netease.nimlib.push.packet.c.f;

import java.util.ArrayList;
import java.util.List;

@b_2(a = 0x15, b = {"5", "6"})
public class q extends a_2 {

    public q()
    {
    }

    @Override
    public f a(f packet)
            throws Exception
    {
        if (q() == 5)
            d = d_2.b(packet);
        c = packet.h();
        return null;
    }

    public ArrayList<String> b()
    {
        // Returns a copy of the list, or null when no list was read.
        return d != null ? new ArrayList<String>(d) : null;
    }

    @Override
    protected boolean m()
    {
        return q() == 5 && r() == 813;
    }

    public long a()
    {
        return c;
    }

    private List<String> d;
    private long c;
}
