/*
 * Builds an object graph in three nested levels: a client component from a Context, a device
 * component from a MAC address string, and a connection component from auto-connect and bonding
 * flags plus a connection config. Each component stores its providers in fields, assigned in order
 * by an init method that its constructor calls, because later providers take earlier ones as
 * arguments. Builders gather parameters, run e_2.a on them in build, and construct the component.
 * Child builders receive their parent components, so device and connection providers reuse client
 * fields such as q, s, u and P.
 */
package com.polidea.rxandroidble3;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;

import java.util.Set;
import java.util.concurrent.ExecutorService;

import pe.f1_2;
import pe.h1_2;
import pe.i1_2;
import pe.j0_2;
import pe.j1_2;
import pe.k0_2;
import pe.k1_2;
import pe.l0_2;
import pe.m1_2;
import pe.n0_2;
import pe.n1_2;
import pe.o1_2;
import pe.q0_2;
import pe.s0_2;

import se.e0;
import se.f0_2;

import ue.g0_2;
import ue.i0_2;

/**
 * Dependency graph for the client, its devices and their connections.
 */
public final class z_2 {
    /**
     * Returns a new, empty client builder; a(Context) must be called before build, since build
     * runs e_2.a on the stored context.
     */
    public static com.polidea.rxandroidble3.a_2.a_3 a() {
        return new b_2();
    }

    /**
     * Client-level component; a keeps the raw Context, and the self reference b lets the anonymous
     * provider B hand this component to each device builder.
     */
    public static final class c_2 implements com.polidea.rxandroidble3.a_2 {
        public x0.a_2<oe.b_2> A;
        public x0.a_2<ne.a_2.a_3> B;
        public x0.a_2<ne.n_2> C;
        public x0.a_2<se.j_2> D;
        public x0.a_2<se.f_2> E;
        public x0.a_2<se.x_2> F;
        public x0.a_2<se.b0_2> G;
        public x0.a_2<se.a_2> H;
        public x0.a_2<se.d0_2> I;
        public x0.a_2<f0_2> J;
        public x0.a_2<se.a0_2> K;
        public x0.a_2<se.r_2> L;
        public x0.a_2<se.t_2> M;
        public x0.a_2<se.q_2> N;
        public x0.a_2<se.h_2> O;
        public x0.a_2<Scheduler> P;
        public x0.a_2<ExecutorService> Q;
        public x0.a_2<com.polidea.rxandroidble3.a_2.b_2> R;
        public x0.a_2<se.c_2> S;
        public x0.a_2<String[][]> T;
        public x0.a_2<ue.j_2> U;
        public x0.a_2<b0_2> V;
        public x0.a_2<RxBleClient> W;
        public x0.a_2<Context> c;
        public x0.a_2<ContentResolver> d;
        public x0.a_2<LocationManager> e;
        public x0.a_2<ue.l_2> f;
        public x0.a_2<ue.n_2> g;
        public x0.a_2<Integer> h;
        public x0.a_2<Boolean> i;
        public x0.a_2<String[][]> j;
        public x0.a_2<ue.p_2> k;
        public x0.a_2<Boolean> l;
        public x0.a_2<ue.z_2> m;
        public x0.a_2<ue.b0_2> n;
        public x0.a_2<BluetoothManager> o;
        public x0.a_2<ue.c_2> p;
        public x0.a_2<ue.f0_2> q;
        public x0.a_2<ExecutorService> r;
        public x0.a_2<Scheduler> s;
        public x0.a_2<te.b_2> t;
        public x0.a_2<te.a_2> u;
        public x0.a_2<a0_2> v;
        public x0.a_2<ue.w_2> w;
        public x0.a_2<ue.u_2> x;
        public x0.a_2<Observable<Boolean>> y;
        public x0.a_2<ue.r_2> z;
        public final z_2.c_2 b = this;
        public final Context a;

        @SuppressWarnings("unchecked")
        public final void m(Context context) {
            // The context is turned into provider c first, because almost every later client
            // provider is derived from c.
            d = i_2.a(c = bleshadow.dagger.internal.d_2.a(context));
            e = r_2.a(c);
            f = ue.m_2.a(d, e);
            g = bleshadow.dagger.internal.b_2.b(ue.o_2.a(c));
            h = y_2.a(c);
            i = bleshadow.dagger.internal.b_2.b(q_2.a(c));
            j = v_2.a(j_2.a(), h, i);
            k = bleshadow.dagger.internal.b_2.b(ue.q_2.a(g, j));
            l = o_2.a(c, j_2.a());
            m = ue.a0_2.a(f, k, h, j_2.a(), l);
            n = ue.c0_2.a(f, k, l, i);
            p = ue.d_2.a(o = com.polidea.rxandroidble3.f_2.a(c));
            q = g0_2.a(com.polidea.rxandroidble3.b_2.a());
            // The nested assignments run innermost first: r, then s from r, then t from s, and
            // finally u from t.
            u = bleshadow.dagger.internal.b_2.b(t = te.c_2.a(s = bleshadow.dagger.internal.b_2.b(com.polidea.rxandroidble3.e_2.a(r = bleshadow.dagger.internal.b_2.b(com.polidea.rxandroidble3.d_2.a())))));
            v = le.d_2.a(c);
            w = t_2.a(j_2.a(), ue.y_2.a(), m, n);
            x = ue.v_2.a(c, w);
            y = s_2.a(j_2.a(), x);
            z = ue.s_2.a(q, (x0.a_2) v, y, w, com.polidea.rxandroidble3.g_2.a());
            A = bleshadow.dagger.internal.b_2.b(oe.c_2.a());
            // Each get() returns a fresh f_2 device builder tied to this component, so C can
            // create device components on demand rather than sharing one.
            B = new x0.a_2<ne.a_2.a_3>() {
                @Override
                public ne.a_2.a_3 get() {
                    return new f_2(c_2.this.b);
                }
            };
            C = bleshadow.dagger.internal.b_2.b(ne.o_2.a(A, (x0.a_2) B));
            D = bleshadow.dagger.internal.b_2.b(p_2.a(j_2.a(), se.l_2.a(), se.n_2.a()));
            E = bleshadow.dagger.internal.b_2.b(se.g_2.a(i0_2.a(), D));
            F = se.y_2.a(com.polidea.rxandroidble3.g_2.a());
            G = se.c0_2.a(q, E, F);
            H = se.b_2.a(j_2.a());
            I = e0.a(q, E, F, H);
            J = se.g0_2.a(q, E, F, H);
            K = bleshadow.dagger.internal.b_2.b(x_2.a(j_2.a(), G, I, J));
            // L is assigned inside the argument list; M is built from L, and N on the next line
            // uses both L and M.
            M = se.u_2.a(L = se.s_2.a(q, w), com.polidea.rxandroidble3.g_2.a());
            N = w_2.a(j_2.a(), L, M);
            O = se.i_2.a(C);
            P = bleshadow.dagger.internal.b_2.b(com.polidea.rxandroidble3.c_2.a());
            Q = bleshadow.dagger.internal.b_2.b(h_2.a());
            R = n_2.a(r, P, (x0.a_2) Q);
            S = se.d_2.a(q, H, E, O);
            T = u_2.a(j_2.a(), h);
            U = bleshadow.dagger.internal.b_2.b(ue.k_2.a(g, T));
            // V takes sixteen client providers and W is derived from V, so this must be the last
            // assignment; W is the provider that a() reads.
            W = bleshadow.dagger.internal.b_2.b(V = c0_2.a(p, q, u, (x0.a_2) v, i0_2.a(), w, z, C, K, N, (x0.a_2) O, s,
                    R, (x0.a_2) S, k, U));
        }

        public c_2(Context context) {
            // The context is stored before m runs, because n() and the connection component's e()
            // read a.
            a = context;
            m(context);
        }

        @Override
        public RxBleClient a() {
            // Each call fetches the client from W.
            return W.get();
        }

        public final ue.f0_2 n() {
            // Creates a new ue.f0_2 on every call; the device component's i() uses it to look up
            // its BluetoothDevice.
            return new ue.f0_2(com.polidea.rxandroidble3.a_2.c_2.a());
        }
    }

    /**
     * Device-level component for one MAC address; b is the parent client component, a is the
     * address, and c is a self reference passed to connection builders.
     */
    public static final class g_2 implements ne.a_2 {
        public x0.a_2<String> d;
        public x0.a_2<BluetoothDevice> e;
        public x0.a_2<pe.c_2.a_2> f;
        public x0.a_2<pe.s_2> g;
        public x0.a_2<com.jakewharton.rxrelay3.b_2<RxBleConnection.RxBleConnectionState>> h;
        public x0.a_2 i;
        public x0.a_2<pe.l_2> j;
        public x0.a_2<re.w_2> k;
        public final g_2 c = this;
        public final c_2 b;
        public final String a;

        @SuppressWarnings("unchecked")
        public final void j(String macAddressParam) {
            e = ne.c_2.a(d = bleshadow.dagger.internal.d_2.a(macAddressParam), b.q);
            // Each get() creates a new d_2 connection builder bound to the client and this device
            // component; g receives this provider together with the client's u and P.
            f = new x0.a_2<pe.c_2.a_2>() {
                @Override
                public pe.c_2.a_2 get() {
                    return new d_2(g_2.this.b, g_2.this.c);
                }
            };
            g = pe.t_2.a(b.u, f, b.P);
            h = bleshadow.dagger.internal.b_2.b(ne.e_2.a());
            i = bleshadow.dagger.internal.b_2.b(ne.m_2.a(e, (x0.a_2) g, (x0.a_2) h, b.U));
            j = bleshadow.dagger.internal.b_2.b(ne.d_2.a(h));
            k = ne.g_2.a(com.polidea.rxandroidble3.g_2.a());
        }

        public g_2(c_2 clientComponent, String macAddressParam) {
            b = clientComponent;
            a = macAddressParam;
            j(macAddressParam);
        }

        @Override
        public d0_2 a() {
            // i is an untyped provider field, so its value is cast to d0_2 here.
            return (d0_2) i.get();
        }

        public final BluetoothDevice i() {
            // Resolves the device from the stored address and a fresh ue.f0_2 from the parent each
            // time it is called, without reusing provider e.
            return ne.c_2.c(a, b.n());
        }

        public final re.w_2 k() {
            return ne.f_2.a(com.polidea.rxandroidble3.g_2.c());
        }
    }

    /**
     * Connection-level component; it keeps the client in b, the device in c and the auto-connect
     * flag in a, while the bonding flag and config reach only providers v and k.
     */
    public static final class e_2 implements pe.c_2 {
        public x0.a_2<pe.c0_2> A;
        public x0.a_2<re.f_2> B;
        public x0.a_2 C;
        public x0.a_2<pe.a_2> e;
        public x0.a_2 f;
        public x0.a_2<j1_2> g;
        public x0.a_2<te.e_2> h;
        public x0.a_2<BluetoothGatt> i;
        public x0.a_2<qe.c_2> j;
        public x0.a_2<le.j_2> k;
        public x0.a_2<re.w_2> l;
        public x0.a_2<re.m_2> m;
        public x0.a_2<re.k_2> n;
        public x0.a_2 o;
        public x0.a_2 p;
        public x0.a_2 q;
        public x0.a_2 r;
        public x0.a_2<h1_2> s;
        public x0.a_2 t;
        public x0.a_2<k0_2> u;
        public x0.a_2<Boolean> v;
        public x0.a_2<pe.f0_2> w;
        public x0.a_2<pe.i0_2> x;
        public x0.a_2<n1_2> y;
        public x0.a_2<pe.e0> z;
        public final e_2 d = this;
        public final c_2 b;
        public final g_2 c;
        public final Boolean a;

        @SuppressWarnings("unchecked")
        public final void f(Boolean autoConnectParam, Boolean bondingEnabledParam, le.j_2 connectionConfigParam) {
            e = bleshadow.dagger.internal.b_2.b(pe.b_2.a());
            f = bleshadow.dagger.internal.b_2.b(pe.b0_2.a(c.d, b.q, (x0.a_2) b.v));
            g = bleshadow.dagger.internal.b_2.b(k1_2.a(b.P, e, f, s0_2.a()));
            h = bleshadow.dagger.internal.b_2.b(te.f_2.a(c.d, f, b.Q, b.s));
            i = pe.g_2.a(e);
            j = qe.d_2.a(pe.h_2.a());
            k = bleshadow.dagger.internal.d_2.a(connectionConfigParam);
            l = pe.j_2.a(com.polidea.rxandroidble3.g_2.a(), k);
            m = re.n_2.a(g, i, l);
            n = re.l_2.a(g, i, j, l, b.s, com.polidea.rxandroidble3.g_2.a(), m);
            o = bleshadow.dagger.internal.b_2.b(m1_2.a((x0.a_2) h, i, (x0.a_2) n));
            p = bleshadow.dagger.internal.b_2.b(pe.w_2.a((x0.a_2) h, (x0.a_2) n));
            q = bleshadow.dagger.internal.b_2.b(f1_2.a(m_2.a(), l_2.a(), k_2.a(), i, g, p));
            r = bleshadow.dagger.internal.b_2.b(q0_2.a(g, pe.f_2.a()));
            // The connection provider is a delegate whose target is set once its dependencies exist.
            t = bleshadow.dagger.internal.b_2.b(n0_2.a(s = new bleshadow.dagger.internal.a_2<>(),
                    pe.e_2.a()));
            // u and t both receive s before s has a target; they only hold the delegate at this
            // point.
            u = l0_2.a((x0.a_2) h, t, (x0.a_2) s, (x0.a_2) n);
            v = bleshadow.dagger.internal.d_2.a(bondingEnabledParam);
            // w is assigned inline and feeds both x and y; z combines the bonding flag v with x
            // and y, and A wraps z.
            x = j0_2.a(w = pe.g0_2.a(pe.h_2.a()));
            y = o1_2.a(w);
            A = pe.d0_2.a(z = pe.i_2.a(v, x, y));
            bleshadow.dagger.internal.a_2.a(s,
                    bleshadow.dagger.internal.b_2.b(i1_2.a((x0.a_2) h, g, i, o, q, r, p, (x0.a_2) n, (x0.a_2) u,
                    b.s, A)));
            // B mixes connection providers g and e with the device's d, k and j and the client's o
            // and s, so the device component must already be initialized.
            B = re.g_2.a(g, e, c.d, b.o, b.s, c.k, c.j);
            C = bleshadow.dagger.internal.b_2.b(pe.y_2.a(b.u, B));
        }

        public e_2(c_2 clientComponent, g_2 deviceComponent, Boolean autoConnectParam, Boolean bondingEnabledParam,
                le.j_2 connectionConfigParam) {
            b = clientComponent;
            c = deviceComponent;
            a = autoConnectParam;
            f(autoConnectParam, bondingEnabledParam, connectionConfigParam);
        }

        @Override
        public Set<pe.m_2> a() {
            // Builds a set sized for three entries from the current values of r, C and h; r and C
            // are untyped, so their values are cast to pe.m_2.
            return bleshadow.dagger.internal.f_2.<pe.m_2>c(3).a((pe.m_2) r.get()).a((pe.m_2) C.get()).a(h.get()).b();
        }

        @Override
        public re.c_2 b() {
            // Collects the device from c.i(), a new ue.b_2 over the client's context, the values
            // of g and e, c.k(), the auto-connect flag and the device's j value.
            return re.d_2.a(c.i(), e(), g.get(), e.get(), c.k(), a, c.j.get());
        }

        @Override
        public j1_2 c() {
            return g.get();
        }

        @Override
        public RxBleConnection d() {
            // Returns the connection through the delegate s, whose target was set during f.
            return s.get();
        }

        public final ue.b_2 e() {
            // Creates a new ue.b_2 around the client's stored Context on every call.
            return new ue.b_2(b.a);
        }
    }

    /**
     * Builder for a connection component; all three fields start null, and build runs e_2.a on
     * each before creating the component, so a, b and c must all be called first.
     */
    public static final class d_2 implements pe.c_2.a_2 {
        public Boolean c;
        public Boolean d;
        public le.j_2 e;
        public final c_2 a;
        public final g_2 b;

        @Override
        public pe.c_2 build() {
            bleshadow.dagger.internal.e_2.a(c, Boolean.class);
            bleshadow.dagger.internal.e_2.a(d, Boolean.class);
            bleshadow.dagger.internal.e_2.a(e, le.j_2.class);
            return new e_2(a, b, c, d, e);
        }

        public d_2(c_2 clientComponent, g_2 deviceComponent) {
            a = clientComponent;
            b = deviceComponent;
        }

        @Override
        public d_2 a(boolean autoConnect) {
            // The primitive flag is boxed into c; returning this lets the three setters be
            // chained.
            c = bleshadow.dagger.internal.e_2.b(autoConnect);
            return this;
        }

        @Override
        public d_2 c(le.j_2 config) {
            e = bleshadow.dagger.internal.e_2.b(config);
            return this;
        }

        @Override
        public d_2 b(boolean bondingEnabled) {
            d = bleshadow.dagger.internal.e_2.b(bondingEnabled);
            return this;
        }
    }

    /**
     * Builder for a device component; the address must be set through a(String) before build.
     */
    public static final class f_2 implements ne.a_2.a_3 {
        public String b;
        public final c_2 a;

        @Override
        public ne.a_2 build() {
            bleshadow.dagger.internal.e_2.a(b, String.class);
            return new g_2(a, b);
        }

        public f_2(c_2 clientComponent) {
            a = clientComponent;
        }

        /**
         * Stores the address in b and returns this for chaining.
         */
        @Override
        public f_2 a(String macAddress) {
            b = bleshadow.dagger.internal.e_2.b(macAddress);
            return this;
        }
    }

    /**
     * Builder for the client component; the only required input is the Context.
     */
    public static final class b_2 implements com.polidea.rxandroidble3.a_2.a_3 {
        public Context a;

        @Override
        public com.polidea.rxandroidble3.a_2 build() {
            bleshadow.dagger.internal.e_2.a(a, Context.class);
            return new c_2(a);
        }

        public b_2() {}

        @Override
        public b_2 a(Context context) {
            // Stores the context in a; build later runs e_2.a on it before creating c_2.
            a = bleshadow.dagger.internal.e_2.b(context);
            return this;
        }
    }
}
