#!/usr/bin/perl
# sanitize KNOWN_ATTRS RESDIR... : make AAPT2-era library res/ digestible by aapt1 + API 29 framework-res
# rjava APP_R_TXT OUTDIR PKG=LIB_R_TXT... : write PKG/R.java for each library, values taken from the app's R.txt
use strict; use warnings; use File::Find; use File::Path qw(rmtree make_path);
sub slurp { open(my $h, '<', $_[0]) or die "$_[0]: $!"; local $/; my $t = <$h>; close $h; $t }
sub spit { open(my $h, '>', $_[0]) or die "$_[0]: $!"; print $h $_[1]; close $h }
my $mode = shift;
if ($mode eq 'sanitize') {
  my %ok = map { $_ => 1 } split /\n/, slurp(shift);
  for my $res (@ARGV) {
    opendir(my $dh, $res) or next;
    for my $d (readdir $dh) { rmtree("$res/$d") if $d =~ /-v(\d+)(?:$|-)/ && $1 > 29 }  # API>29 qualifiers
    closedir $dh;
    my @files; find(sub { push @files, $File::Find::name if /\.xml$/ }, $res);
    my %macro;
    for my $f (grep { m{/values[^/]*/} } @files) {
      my $t = slurp($f); $macro{$1} = $2 while $t =~ /<macro name="([^"]+)">(.*?)<\/macro>/gs }
    for my $f (@files) {
      my $t = slurp($f); my $o = $t;
      $t =~ s{<macro name="[^"]+">.*?</macro>\s*}{}gs;                                   # aapt2-only <macro>
      $t =~ s{\@macro/([\w.]+)}{$macro{$1} // die "macro $1"}ge;
      if ($f =~ m{/values[^/]*/}) {
        $t =~ s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;                 # <id> tag
        $t =~ s{<attr format="[^"]*" name="android:}{<attr name="android:}g;           # format on android: attr
        $t =~ s{<attr name="android:(\w+)"\s*/>}{$ok{$1} ? $& : "<attr name=\"android_$1\" format=\"float\"/>"}ge; # attr newer than API 29
        $t =~ s{<dimen name="([^"]+)">([-\d.]+%p?)</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g; # fraction dimen
      } else {
        $t =~ s{"\@id/}{"\@+id/}g;                                                       # forward id refs
      }
      spit($f, $t) if $t ne $o;
    }
  }
} elsif ($mode eq 'rjava') {
  my %own = ('androidx.appcompat string' => 1, 'com.google.android.material drawable' => 1);
  my ($apprtxt, $out) = (shift, shift); my %v;
  for (split /\n/, slurp($apprtxt)) { my ($jt, $ty, $n, $val) = /^(\S+) (\S+) (\S+) (.*)$/ or next; $v{"$ty $n"} = [$jt, $val] }
  for my $arg (@ARGV) {
    my ($pkg, $rtxt) = split /=/, $arg, 2; my (%cls, $miss);
    for (split /\n/, slurp($rtxt)) {
      my ($jt, $ty, $n) = /^(\S+) (\S+) (\S+) / or next;
      next if $own{"$pkg $ty"};                                                      # the project's own R$ classes
      my $e = $v{"$ty $n"} || do { $miss++; [$jt, $jt eq 'int[]' ? '{ }' : '0'] };   # not in app table (e.g. -v31-only): placeholder
      my $val = $e->[0] eq 'int[]' ? "new int[] $e->[1]" : $e->[1];
      $cls{$ty} .= "    public static final $e->[0] $n = $val;\n" }
    (my $rel = $pkg) =~ s{\.}{/}g; my $dir = "$out/$rel"; make_path($dir);   # dots of the package only
    spit("$dir/R.java", "package $pkg;\npublic final class R {\n" . join('', map { "  public static final class $_ {\n$cls{$_}  }\n" } sort keys %cls) . "}\n");
    print STDERR "R $pkg: $miss symbols not in the app resource table, set to 0\n" if $miss;
  }
} else { die "mode?" }
