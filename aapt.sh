# Unpacks each aar of the build (its classes into target/classes), compiles src/main/res with the
# aars' res into target/res.apk, and compiles R for com.pelritro and each aar's package.
set -e
t=target
rm -rf $t/aar $t/gen
mkdir -p $t/aar $t/gen $t/classes
res=
pkgs=
n=0
for aar in $(echo "$1" | tr : ' '); do
  n=$((n + 1))
  d=$t/aar/$n
  unzip -qo "$aar" -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $t/classes
  [ -d $d/res ] || continue
  # aapt1 takes no <id name=.../>
  grep -rl '<id name=' $d/res | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
  res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/gen -F $t/res.apk --extra-packages ${pkgs#:}
javac -nowarn -d $t/classes $(find $t/gen -name '*.java')
